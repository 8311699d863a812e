/*
 * Presenter for the parking lot detail screen, adding nothing to its base.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPLDetailInterface;

public class CPPLDetailActivityPresent extends MvpBasePresenter<CPPLDetailInterface> {
}
