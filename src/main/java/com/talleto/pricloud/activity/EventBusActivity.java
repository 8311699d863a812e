package com.talleto.pricloud.activity;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/** A Base2Activity whose @Subscribe methods receive EventBus events while it exists. */
public abstract class EventBusActivity extends Base2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before initData sends requests, so no answer is missed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
