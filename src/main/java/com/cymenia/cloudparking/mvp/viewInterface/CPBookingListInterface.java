/*
 * View contract for a paged booking list: it receives ForespeakView rows and load-more state, an
 * add dialog filled with detail strings, a jump to payment for an order, and closing.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ForespeakView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;

import java.util.List;

public interface CPBookingListInterface extends MvpBaseInterface {

    void setData(List<ForespeakView> list);

    void showLoadMoreErr();

    void stopLoadMore();

    void showAddDialog(String[] details);

    void hideAddDialog();

    void toPay(PLOrder order);

    void toFinish();
}
