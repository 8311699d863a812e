package com.talleto.pricloud.activityh5;

import android.os.Bundle;

import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.http.GlobalTools;

/**
 * An H5 page by its path ("url", under GlobalTools.h5url); "isall" pages of the merged shop get
 * the account, as the shop's own pages do.
 */
public class H5ActiveActivity extends H5BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected String pageUrl(Bundle extras) {
        String url = GlobalTools.h5url + extras.getString("url");
        return extras.getBoolean("isall") ? withAccount(url) : url;
    }
}
