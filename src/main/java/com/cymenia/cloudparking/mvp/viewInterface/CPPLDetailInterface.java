/*
 * View contract for a lot detail screen; it adds nothing to MvpBaseInterface.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;

public interface CPPLDetailInterface extends MvpBaseInterface {
}
