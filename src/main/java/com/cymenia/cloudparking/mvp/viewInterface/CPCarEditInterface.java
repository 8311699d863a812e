/*
 * View contract for a car edit screen, which is told only when a save succeeds.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

public interface CPCarEditInterface extends MvpBaseInterface {

    void saveSuccessful();
}
