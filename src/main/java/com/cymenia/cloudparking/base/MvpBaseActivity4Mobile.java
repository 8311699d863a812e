/*
 * Binds the presenter the same way as the timed base activity, attaching it on create and
 * detaching it on destroy, but runs no inactivity timer. The fragment resume and pause callbacks
 * do nothing, and touch events pass straight to the superclass.
 */
package com.cymenia.cloudparking.base;

import android.os.Bundle;
import android.view.MotionEvent;

import com.cymenia.cloudparking.base.fragment.BaseFragmentManager;

/**
 * @Description 与 MvpBaseActivity 的 区别是，不需要进行“计时自动处理”。
 */
public abstract class MvpBaseActivity4Mobile<V extends MvpBaseInterface, P extends MvpBasePresenter<V>>
        extends BaseActivity {
    protected P mPresenter;
    protected BaseFragmentManager mBaseFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = createPresenter();
        // createPresenter must return a non-null presenter, and the cast assumes the subclass
        // implements V.
        mPresenter.attachView((V)this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.detachView();
    }

    public BaseFragmentManager getBaseFragmentManager() {
        return mBaseFragmentManager;
    }

    @Override
    public void initBaseFragmentManager() {
    }

    @Override
    public void onFragmentResumed() {
    }

    @Override
    public void onFragmentPaused() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected abstract P createPresenter();
}
