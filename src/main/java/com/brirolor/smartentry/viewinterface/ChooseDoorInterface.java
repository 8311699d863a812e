/*
 * View contract for the door picker: receives rows as maps, failure text, and a close request.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mvp.MvpBaseInterface;

import java.util.List;
import java.util.Map;

public interface ChooseDoorInterface extends MvpBaseInterface {
    void setData(List<Map<String, Object>> doors);

    void toFinish();

    void getDoorFailure(String msg);
}
