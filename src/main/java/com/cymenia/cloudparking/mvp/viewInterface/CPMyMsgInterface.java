/*
 * View contract for message settings: payment messages and notification messages each have an
 * enabled flag and a content text.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

public interface CPMyMsgInterface extends MvpBaseInterface {

    void setPayMsgEnable(boolean enable);

    void setPayContent(String payContent);

    void setNotifyMsgEnable(boolean enable);

    void setNotifyContent(String notifyContent);
}
