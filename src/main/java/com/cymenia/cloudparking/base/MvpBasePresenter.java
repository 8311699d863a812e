package com.cymenia.cloudparking.base;

/**
 * The library's presenter, bound to a cloud-parking view: getView() is the attached view, or null
 * once detached.
 */
public class MvpBasePresenter<V extends MvpBaseInterface> extends com.brirolor.mvp.MvpBasePresenter<V> {
}
