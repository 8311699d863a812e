package com.talleto.pricloud.activityh5;

import android.os.Bundle;

import com.talleto.pricloud.http.GlobalTools;

/**
 * 登录页: the server's H5 login page; it logs in through the bridge (callUserInfo2Method, then
 * callGoIndexMethod).
 */
public class H5LoginActivity extends H5BaseActivity {

    @Override
    protected String pageUrl(Bundle extras) {
        return GlobalTools.h5url + "/view/login/login.html";
    }
}
