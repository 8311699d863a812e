/*
 * View contract for a paged parking record list, with load-more state, closing, and a call to show
 * orders related to a car number.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;

import java.util.List;

public interface CPRecordListInterface extends MvpBaseInterface {
    void setData(List<ParkingRecordView> list);

    void stopLoadMore();

    void showLoadMoreErr();

    void showRelatedOrder(String carNo);

    void toFinish();
}
