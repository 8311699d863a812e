package com.brirolor.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An AppCompat screen that creates its presenter on create and detaches it on destroy.
 */
public abstract class MvpAppCompatBaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>> extends AppCompatActivity {
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    protected abstract P createPresenter();
}
