package com.talleto.pricloud.main;

import android.content.Intent;
import android.os.Bundle;

import com.talleto.pricloud.activityh5.H5BaseActivity;
import com.talleto.pricloud.http.GlobalTools;

/**
 * The H5 home page (the old version). Pay screens reload it after a payment (Reload), or reopen it
 * with "isrefresh" when a payment is cancelled.
 */
public class H5MainActivity extends H5BaseActivity {
    private static H5MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected String pageUrl(Bundle extras) {
        return withAccount(GlobalTools.h5url + "/view/index/index.html");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isrefresh", false)) {
            Reload();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Reloads the home page, if it is open. */
    public static void Reload() {
        if (instance != null) {
            instance.wv.reload();
        }
    }
}
