/*
 * Displays a six-character dynamic password received as the pwd intent extra, one character per
 * TextView in a custom asset font, and copies the whole string to the system clipboard when the
 * copy view is tapped. onCreate must read the extra before calling initview, since initview splits
 * pwd across the six views.
 */
package com.talleto.pricloud.activity;

import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.utils.ToastUtils;

public class DynamicPwdActivity extends AppCompatActivity {

    private LinearLayout ll_title_left;
    private LinearLayout ll_title_right;
    private TextView tv_title_mid;
    TextView tv_pwd_1, tv_pwd_2, tv_pwd_3, tv_pwd_4, tv_pwd_5, tv_pwd_6;
    /**
     * Set only from the intent extras; stays null when the activity starts without extras.
     */
    String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_pwd);
        if (getIntent().getExtras() != null) {
            pwd = getIntent().getExtras().getString("pwd");
        }
        initview();
    }

    private void initview() {
        // Loaded once from assets and shared by the title and all six character views.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        ll_title_left = findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_title_right = findViewById(R.id.ll_title_right);
        // The right title slot is hidden, so only the left back area and the title show.
        ll_title_right.setVisibility(View.GONE);

        tv_title_mid = findViewById(R.id.tv_title_mid);
        tv_title_mid.setText("动态密码");
        tv_title_mid.setTypeface(tf);

        TextView tv_pwd_copy = findViewById(R.id.tv_pwd_copy);

        tv_pwd_1 = findViewById(R.id.tv_pwd_1);
        tv_pwd_2 = findViewById(R.id.tv_pwd_2);
        tv_pwd_3 = findViewById(R.id.tv_pwd_3);
        tv_pwd_4 = findViewById(R.id.tv_pwd_4);
        tv_pwd_5 = findViewById(R.id.tv_pwd_5);
        tv_pwd_6 = findViewById(R.id.tv_pwd_6);

        tv_pwd_1.setTypeface(tf);
        tv_pwd_2.setTypeface(tf);
        tv_pwd_3.setTypeface(tf);
        tv_pwd_4.setTypeface(tf);
        tv_pwd_5.setTypeface(tf);
        tv_pwd_6.setTypeface(tf);

        // The non-short-circuit & still evaluates both sides, but "".equals(null) is false rather
        // than throwing, so a null pwd skips the block. Each substring takes one index: for 482913
        // the views show 4, 8, 2, 9, 1, 3; a non-empty value shorter than six characters throws
        // StringIndexOutOfBoundsException.
        if (pwd != null & !"".equals(pwd)) {
            tv_pwd_1.setText(pwd.substring(0, 1));
            tv_pwd_2.setText(pwd.substring(1, 2));
            tv_pwd_3.setText(pwd.substring(2, 3));
            tv_pwd_4.setText(pwd.substring(3, 4));
            tv_pwd_5.setText(pwd.substring(4, 5));
            tv_pwd_6.setText(pwd.substring(5, 6));
        }
        tv_pwd_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the android.content ClipboardManager; its setText puts the full, unsplit
                // pwd on the clipboard.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(pwd);
                ToastUtils.showShort(DynamicPwdActivity.this, "复制成功！");
            }
        });
    }

}
