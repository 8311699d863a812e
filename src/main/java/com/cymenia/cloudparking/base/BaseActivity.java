package com.cymenia.cloudparking.base;

/**
 * The cloud-parking screens' base: the library's BaseActivity ($, onXmlClick, showToast), hosting
 * this module's BaseFragmentManager.
 */
public abstract class BaseActivity extends com.brirolor.mvp.BaseActivity implements FragmentSupport {
}
