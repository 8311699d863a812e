/*
 * The call-record screen's view: its presenter hands it the loaded records through setData.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mvp.MvpBaseInterface;
import com.brirolor.smartentry.entity.CallRecord;

import java.util.List;

public interface CallRecordInterface extends MvpBaseInterface {
    void setData(List<CallRecord> data);
}
