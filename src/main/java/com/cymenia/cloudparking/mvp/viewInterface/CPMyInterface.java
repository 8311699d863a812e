/*
 * View contract for the user page: it shows the name, the account, a logo loaded from a URL, and
 * the auto-lock switch state.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

public interface CPMyInterface extends MvpBaseInterface {
    void setUserName(String name);

    void setUserAccount(String newName);

    void setUserLogo(String url);

    void setAutoLockState(boolean autoLockState);
}
