/*
 * View contract used by CPSearchResultActivityPresent: each usable fix arrives through
 * updateLocation, and then the lot search results, or null on failure, arrive through
 * updateParkingLot.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchResultInterface extends MvpBaseInterface {
    void updateLocation(MyLocationData locationData, BDLocation bdLocation);

    void updateParkingLot(ArrayList<ParkingLotView> parkingLotViews);
}
