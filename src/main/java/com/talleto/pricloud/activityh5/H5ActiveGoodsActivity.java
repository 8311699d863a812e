/*
 * Opens the shop's goods detail page: the address is built from the id, category and kind extras,
 * with the account added, and the screen joins the group that SysApplication finishes together.
 */
package com.talleto.pricloud.activityh5;

import android.os.Bundle;

import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.http.GlobalTools;

/**
 * 商品详情: the goods page of "id", with its category ("comdityPlid") and kind ("comdityXz").
 */
public class H5ActiveGoodsActivity extends H5BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate has started loading the page, so a later exit() closes it
        // with the other shop and pay screens.
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected String pageUrl(Bundle extras) {
        return withAccount(GlobalTools.h5url + "/view/goods/goodsdetail.html?id=" + extras.getString("id")
                + "&comdityPlid=" + extras.getString("comdityPlid") + "&comdityXz=" + extras.getString("comdityXz"));
    }
}
