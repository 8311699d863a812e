/*
 * View contract for a door-access screen: show the door view, receive one of two equipment list
 * types, report failure, or close.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mvp.MvpBaseInterface;

import java.util.List;

public interface AccessDoorInterface extends MvpBaseInterface {

    void showDoorView();

    void setU9Data(List<Equipment_Mobile> equipments_mobile);

    void set2K3KData(List<Equipment4040> equipment4040);

    void toFinish();

    void getDoorFailure(String msg);
}
