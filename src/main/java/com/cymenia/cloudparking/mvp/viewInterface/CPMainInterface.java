/*
 * View contract for the main screen: it shows the located address and nearby lots, plus in-lot and
 * booking status as text with entry and stay times, or as tip-only variants.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPMainInterface extends MvpBaseInterface {

    void updateLocationTextView(String addr);
    void updateParkingLot(List<ParkingLotView> parkingLots);
    void setInboundState(String text, String inTime, String stayTime);
    void setInboundStateTips();
    void setBookingState(String name, String inTime, String stayTime);
    void setBookingStateTips();
}
