/*
 * Shows the result of a paid order, filled from intent extras, and offers a red-envelope share
 * when a red-envelope URL is passed. onCreate fills the summary through initview and, if redurl is
 * non-empty, opens a dialog with onUpdatePress(1000). Tapping the dialog's send area cancels it
 * and posts MSG_RED to mHandler, which builds a PopupHead that shows itself at the bottom of the
 * window. The popup shares redurl with the launcher icon to WeChat or WeChat Moments through UMeng
 * ShareAction, and umShareListener reports the result as toasts. The back key, both buttons and
 * each share all end in SysApplication.getInstance().exit().
 */
package com.talleto.pricloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.entity.OrderNumberInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 订单支付完成界面
 */

public class OrderCompleteActivity extends Activity implements View.OnClickListener {
    private String ordername;// 支付方式
    private String ordernumber;// 订单编号
    private String orderamount;// 订单金额
    private String payamount;// 支付宝支付金额
    /**
     * Starts as an empty string, but getString replaces it with null when the extras lack the key,
     * which is why onCreate checks for both.
     */
    private String redurl = "";// 红包地址
    /**
     * Kept as text and only placed in the dialog message, never parsed as a number.
     */
    private String sharesum;// 可分享红包个数

    private OrderNumberInfo orderid = new OrderNumberInfo();

    private TextView tv_title_mid;
    private LinearLayout ll_title_left, ll_title_right;
    private TextView tv_order_name, tv_order_number, tv_order_amount, tv_order_payamount;
    private Button btn_vieworder, btn_continuebuy;

    UMImage umengimg;
    private LinearLayout ll_sendred;// 分享红包按钮

    /**
     * The only message code mHandler handles; it opens the share popup.
     */
    private static final int MSG_RED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);
        SysApplication.getInstance().addActivity(this);
        // Without extras every field keeps its initial value, so ordername stays null.
        if (getIntent().getExtras() != null) {
            ordername = getIntent().getExtras().getString("ordername");
            ordernumber = getIntent().getExtras().getString("ordernumber");
            orderamount = getIntent().getExtras().getString("orderamount");
            payamount = getIntent().getExtras().getString("payamount");
            redurl = getIntent().getExtras().getString("redurl");
            sharesum = getIntent().getExtras().getString("sharesum");
        }
        initview();
        // The dialog only appears when there is a share URL, since that URL is the link the popup
        // shares.
        if (redurl != null && !redurl.equals("")) {
            onUpdatePress(1000);
        }
        // umengimg is read only later, when a share button in the popup is tapped, so creating it
        // after onUpdatePress still comes before its use.
        umengimg = new UMImage(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
    }


    private void initview() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");

        ll_title_left = findViewById(R.id.ll_title_left);
        ll_title_left.setVisibility(View.GONE);
        tv_title_mid = findViewById(R.id.tv_title_mid);
        tv_title_mid.setText("购买成功");
        tv_title_mid.setTypeface(tf);
        ll_title_right = findViewById(R.id.ll_title_right);
        ll_title_right.setVisibility(View.GONE);

        tv_order_name = findViewById(R.id.tv_order_name);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_order_amount = findViewById(R.id.tv_order_amount);
        tv_order_payamount = findViewById(R.id.tv_order_payamount);

        tv_order_name.setText("订单号");
        tv_order_number.setText(ordernumber);
        tv_order_amount.setText("订单金额：" + orderamount);
        // equals is called on ordername, so the extra must be present; the match is exact and
        // case-sensitive, so only Alipay shows the pay amount line and any other value hides it.
        if (ordername.equals("Alipay")) {
            tv_order_payamount.setText("支付宝支付：" + payamount);
        } else {
            tv_order_payamount.setVisibility(View.GONE);
        }
        btn_vieworder = findViewById(R.id.btn_vieworder);
        btn_vieworder.setOnClickListener(this);

        btn_continuebuy = findViewById(R.id.btn_continuebuy);
        btn_continuebuy.setOnClickListener(this);

    }

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on the
     * main looper after the click that posted the message has finished and the dialog has been
     * cancelled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RED:
                    // The constructor shows the popup itself, so the local reference is not kept
                    // afterwards.
                    PopupHead headPopup = new PopupHead(OrderCompleteActivity.this, OrderCompleteActivity.this.getWindow().getDecorView());
                    break;
            }
        }
    };


    /**
     * operation picks what the send area does; only 1000 is handled, so any other value leaves the
     * send tap without effect while the close icon still cancels.
     */
    public void onUpdatePress(final int operation) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // show() has to come before the window calls: AlertDialog builds its own content when
        // shown, so setting the layout afterwards replaces that content instead of being replaced
        // by it.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,layout.xml文件中定义view内容
        window.setContentView(R.layout.layout_dialog_redenvelope);
        // An empty BitmapDrawable replaces the dialog's default window background.
        window.setBackgroundDrawable(new BitmapDrawable());
        ll_sendred = window.findViewById(R.id.ll_sendred);
        ImageView iv_pick_close = window.findViewById(R.id.iv_pick_close);
        TextView tv_share_number = window.findViewById(R.id.tv_share_number);
        // Example: with sharesum 3 the text reads 恭喜获得3个红包可分享.
        tv_share_number.setText("恭喜获得" + sharesum + "个红包可分享");
        ll_sendred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel runs first and the popup is posted as a message, so the popup opens only
                // after the dialog is gone.
                switch (operation) {
                    case 1000:
                        // 首先调用cancel()方法,关闭对话框
                        dlg.cancel();
                        // 弹出分享窗口
                        mHandler.sendEmptyMessage(MSG_RED);
                        break;
                }
            }
        });
        iv_pick_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    public class PopupHead extends PopupWindow {
        /**
         * Builds and shows the popup in one step: the content is inflated from item_share_pop with
         * the fade_ins and menushow animations, sized to the full window and anchored at the
         * bottom of parent.
         */
        public PopupHead(final Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_share_pop, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menushow));// 搞定此PopWindow中的layout
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Focusable lets the popup content receive the back key; outside touch together with a
            // non-null background lets a tap outside dismiss it.
            this.setFocusable(true);
            this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.setOutsideTouchable(true);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setContentView(view);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();
            // Dismisses on the down press of back but returns false, so the event still goes on to
            // other handlers.
            ll_popup.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            PopupHead.this.dismiss();
                    return false;
                }
            });

            TextView tv_weixin = view.findViewById(R.id.tv_share_weixin);
            TextView tv_share_wx_circle = view.findViewById(R.id.tv_share_wx_circle);
            Button btCancel = view.findViewById(R.id.item_popupwindows_cc);
            tv_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // share() is started before dismiss, exit and finish; its outcome arrives
                    // later through umShareListener.
                    new ShareAction(OrderCompleteActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(getString(R.string.red) + "红包")
                            .withTitle(getString(R.string.red) + "红包")
                            .withTargetUrl(redurl)
                            .withMedia(umengimg)
                            .setCallback(umShareListener)
                            .share();
                    dismiss();
                    SysApplication.getInstance().exit();
                    finish();
                }
            });
            tv_share_wx_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the WeChat button, aimed at WEIXIN_CIRCLE.
                    new ShareAction(OrderCompleteActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(getString(R.string.red) + "红包")
                            .withTitle(getString(R.string.red) + "红包")
                            .withTargetUrl(redurl)
                            .withMedia(umengimg)
                            .setCallback(umShareListener)
                            .share();
                    dismiss();
                    SysApplication.getInstance().exit();
                    finish();
                }
            });
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes only the popup and leaves this screen open.
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons do the same thing: they call SysApplication exit and do not call finish
        // here.
        switch (v.getId()) {
            case R.id.btn_vieworder:
                SysApplication.getInstance().exit();
                break;
            case R.id.btn_continuebuy:
                SysApplication.getInstance().exit();
                break;
        }
    }

    /**
     * 返回键退出
     */

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is always consumed: exit and finish run and the default handling does not.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { //表示按返回键
            SysApplication.getInstance().exit();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * 分享
     */

    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE
            };

    /**
     * Toasts the platform with success, failure or cancel text; the error throwable is not shown.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(OrderCompleteActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OrderCompleteActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OrderCompleteActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


}
