package com.brirolor.mvp.fragment;

/**
 * The fragment manager of a FragmentSupport activity; the activities of the tree create none.
 */
public class BaseFragmentManager {
}
