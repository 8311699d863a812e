/*
 * Shows a static help screen: a titled layout in the asset font, where pressing back closes the
 * screen.
 */
package com.talleto.pricloud.family;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.Base2Activity;

public class SmartHelpActivity extends Base2Activity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_help;
    }

    @Override
    protected void initView() {
        initTitle();
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
        tv_title.setText(R.string.help);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        // Finishes for any view id; the back layout is the only view this class registers for
        // clicks.
        finish();
    }
}
