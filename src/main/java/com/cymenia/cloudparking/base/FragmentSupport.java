/*
 * Contract an activity implements so its fragments can report resume and pause and reach the
 * shared fragment manager.
 */
package com.cymenia.cloudparking.base;

import com.cymenia.cloudparking.base.fragment.BaseFragmentManager;

/**
 * @Description 在Activity中统一处理BaseFragmentManager的方式
 */
public interface FragmentSupport {
    void initBaseFragmentManager();
    BaseFragmentManager getBaseFragmentManager();
    void onFragmentResumed();
    void onFragmentPaused();
}
