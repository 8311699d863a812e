/*
 * View contract for a nearby list: lots arrive with a success flag, alongside a location caption.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPNearbyListInterface extends MvpBaseInterface {
    void updateParkingLot(List<ParkingLotView> list, boolean isSuccess);

    void updateLocationTextView(String text);
}
