/*
 * View contract for CPVipActivityPresenter's card list: it takes cards, the user name, load-more
 * state, month and time card counts as strings, and closing when loading fails.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarCardView;

import java.util.List;

public interface CPVipInterface extends MvpBaseInterface {


    void setData(List<HouseCarCardView> cardList);

    void setUserName(String username);

    void showLoadMoreErr();

    void stopLoadMore();

    void setCardCount(String montyCard, String timeCard);

    void toFinish();
}
