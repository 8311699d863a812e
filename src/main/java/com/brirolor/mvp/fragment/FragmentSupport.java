package com.brirolor.mvp.fragment;

/**
 * How an activity hosts its BaseFragmentManager and hears its fragments resume and pause.
 */
public interface FragmentSupport {
    void initBaseFragmentManager();
    BaseFragmentManager getBaseFragmentManager();
    void onFragmentResumed();
    void onFragmentPaused();
}
