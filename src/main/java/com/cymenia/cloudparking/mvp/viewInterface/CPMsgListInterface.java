/*
 * View contract for a paged list of push-message Extras, with a load-more stop and closing.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.push.Extras;

import java.util.List;

public interface CPMsgListInterface extends MvpBaseInterface {
    void setData(List<Extras> list);

    void stopLoadMore();

    void toFinish();
}
