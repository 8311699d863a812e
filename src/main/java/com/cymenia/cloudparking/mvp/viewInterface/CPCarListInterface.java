/*
 * View contract for a paged car list: it gets HouseCarView rows and load-more state, opens an
 * editor for a given HouseCar, and can close itself.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarView;

import java.util.List;

public interface CPCarListInterface extends MvpBaseInterface {

    void setData(List<HouseCarView> carList);

    void showLoadMoreErr();

    void stopLoadMore();

    void jump2Edit(HouseCar car);

    void toFinish();
}
