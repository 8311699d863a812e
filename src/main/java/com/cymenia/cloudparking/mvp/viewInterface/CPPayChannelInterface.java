/*
 * View contract for choosing a payment channel: it shows order info and the Wx or Ali pay panel,
 * and closes with a flag.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

public interface CPPayChannelInterface extends MvpBaseInterface {

    void showOrderInfo();

    void showWxPay();

    void showAliPay();

    void toFinish(int flag);
}
