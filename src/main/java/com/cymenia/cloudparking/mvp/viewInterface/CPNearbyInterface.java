/*
 * View contract for the nearby map screen: a location fix arrives both as map display data and as
 * the raw Baidu location, and lot results arrive as an ArrayList.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPNearbyInterface extends MvpBaseInterface {
    /**
     * 根据定位更新地图
     * @param locData 地图定位信息
     * @param bdLocation 定位信息
     */
    void updateLocation(MyLocationData locData, BDLocation bdLocation);

    /**
     * 更新停车场列表
     */
    void updateParkingLot(ArrayList<ParkingLotView> parkingLotView);
}
