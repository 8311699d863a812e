/*
 * Shows the gateway list screen with a styled title and a back button, and finds its gateway
 * ListView. initData loads nothing, so no adapter or data is attached here.
 */
package com.talleto.pricloud.family;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.Base2Activity;

public class SmartGatewayListActivity extends Base2Activity {
    private ListView lv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_gateway_list;
    }

    @Override
    protected void initBundle(Bundle extras) {
        // Defers to the base class; no extras are read.
        super.initBundle(extras);

    }

    @Override
    protected void initView() {
        initTitle();

        lv = (ListView) findViewById(R.id.lv_smart_gateway);
    }

    /**
     * Uses the title font from assets and routes back clicks to onXmlClick.
     */
    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
        tv_title.setText(R.string.gateway_list);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        // Only ll_back is registered in this class, and it closes the screen.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

        }
    }
}
