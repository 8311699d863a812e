package com.talleto.pricloud.activityh5;

import android.os.Bundle;

import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.http.GlobalTools;

/**
 * 商品列表: the goods of list "id" and "type", a page with its own title.
 */
public class H5NoTitleActivity extends H5BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected String pageUrl(Bundle extras) {
        return withAccount(GlobalTools.h5url + "/view/goods/goodslist.html?id=" + extras.getString("id")
                + "&type=" + extras.getString("type"));
    }
}
