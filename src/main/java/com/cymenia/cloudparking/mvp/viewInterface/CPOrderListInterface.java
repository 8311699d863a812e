/*
 * View contract for a parking record's order list: the record and its orders arrive together,
 * along with load-more state, a jump to payment for a PLOrder, and closing with an int flag.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;

import java.util.List;

public interface CPOrderListInterface extends MvpBaseInterface {

    void setData(ParkingRecordView rec, List<ParkingRecordOrderView> list);

    void showLoadMoreErr();

    void stopLoadMore();

    void toPay(PLOrder order);

    void toFinish(int flag);
}
