package com.cymenia.cloudparking.base.fragment;

/**
 * The library's fragment manager, told when an idle screen times out; the screens of this module
 * host no fragments, so there is nothing to close.
 */
public class BaseFragmentManager extends com.brirolor.mvp.fragment.BaseFragmentManager {
    public void onFragmentAutoFinished() {
    }
}
