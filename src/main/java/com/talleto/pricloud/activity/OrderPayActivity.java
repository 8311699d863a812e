/*
 * Runs the order payment screen. It reads the order number, amounts, payment options and a WeChat
 * prepay object from the launching intent, rounds both amounts to two decimals, and lists the
 * options with the first one preselected. On confirm, the chosen option code goes to the server
 * through GlobalTools.CallPay. A "0" result starts Alipay (code "2") on a worker thread, or WeChat
 * (code "3") through the WeChat SDK. The Alipay result comes back through mHandler, which opens
 * H5OrderCompleteActivity with h5url or failurl and then calls SysApplication exit. The back key
 * and the title back button both open a cancel dialog.
 */
package com.talleto.pricloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.activityh5.H5OrderCompleteActivity;
import com.talleto.pricloud.adapter.PayWayAdapter;
import com.talleto.pricloud.entity.CallOrderInfo;
import com.talleto.pricloud.entity.CallPay;
import com.talleto.pricloud.entity.PayWayInfo;
import com.talleto.pricloud.entity.WxPrePay;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.main.H5MainActivity;
import com.talleto.pricloud.ui.LoadingDialog;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.pricloud.wxapi.PayResult;
import com.talleto.pricloud.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderPayActivity extends Activity {
    /**
     * Values for msg.what that mHandler switches on: the Alipay result, a check-result toast, and
     * the handoff to WXPayEntryActivity.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;
    private TextView tv_title_mid;
    private LinearLayout ll_title_left;
    private TextView tv_order_pay, tv_order_sum, tv_order_netpay;
    private LinearLayout ll_pay_confirm;
    private ListView lv_order_payway;
    private PayWayAdapter mPayAdapter;
    private List<PayWayInfo> payWaylist = new ArrayList<PayWayInfo>();
    IWXAPI msgApi;
    private String orderNo;
    private String payprice;
    private String totalprice;
    private String h5url;
    private String failurl;
    /**
     * Holds the zid of the selected payment option. It stays null when no option is left, and
     * CallPayAction compares it to "2" and "3".
     */
    public String zffs;
    PayReq req;
    private LoadingDialog dialog;
    /**
     * Replaced in onCreate by the "prePay" extra, which can be null. It is sent unchanged to
     * GlobalTools.CallPay.
     */
    private WxPrePay prePay = new WxPrePay();
    private CallPay callPay = new CallPay();
    /**
     * Built during construction on the main thread, so handleMessage runs there and can show
     * toasts and start activities for results posted from the Alipay thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // "9000" counts as paid and "8000" as still being confirmed. Any other status
                    // counts as failed. Both non-success cases go to the fail page through
                    // finishto(false).
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finishto(true);
                        // Runs after finishto(true) has already started the completion page and
                        // finished this activity.
                        MyApplication.setIsNewUser("10");

                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        finishto(false);
                    }
                    break;
                case SDK_CHECK_FLAG:
                    Toast.makeText(OrderPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case SDK_TO_WX:
                    Bundle bundle = new Bundle();
                    // totalprice was already formatted in onWxPayReq. Reformatting gives the same
                    // text, for example "12.50" becomes 12.5 and then "12.50" again.
                    totalprice = df.format(Double.parseDouble(totalprice));
                    bundle.putSerializable("ordername", "WXPAY");
                    bundle.putSerializable("ordernumber", orderNo);
                    bundle.putSerializable("orderamount", totalprice);
                    bundle.putSerializable("payamount", payprice);
                    bundle.putSerializable("h5url", h5url);
                    bundle.putSerializable("failurl", failurl);
                    // Hands the order details to WXPayEntryActivity, then closes this screen
                    // without waiting for a WeChat result.
                    ActivityUtils.to(OrderPayActivity.this, WXPayEntryActivity.class, bundle);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    Typeface tf;
    /**
     * Always prints at least one integer digit and exactly two decimals. Locale.US forces '.' as
     * the separator, so 3.456 becomes "3.46" and 7 becomes "7.00".
     */
    DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        SysApplication.getInstance().addActivity(this);
        // Any exception, such as a missing payway array or a non-numeric price, skips the
        // remaining reads. The fields read so far keep their values, and initview still runs.
        try {
            if (getIntent().getExtras() != null) {
                orderNo = getIntent().getExtras().getString("orderNo");
                totalprice = getIntent().getExtras().getString("totalprice");
                totalprice = formatPrice(totalprice);
                payprice = getIntent().getExtras().getString("payprice");
                payprice = formatPrice(payprice);
                // The "payway" extra is an Object[] whose elements are cast one by one to
                // PayWayInfo.
                Object[] objs = (Object[]) getIntent().getSerializableExtra("payway");
                Serializable serializable = getIntent().getSerializableExtra("prePay");
                prePay = (WxPrePay) serializable;
                for (Object obj : objs) {
                    payWaylist.add((PayWayInfo) obj);
                }
                h5url = getIntent().getExtras().getString("h5url");
                failurl = getIntent().getExtras().getString("failurl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = new LoadingDialog(this);
        // Registered with WXPayEntryActivity.APP_ID here so that sendReq in onWxPayReq uses this
        // app id.
        msgApi = WXAPIFactory.createWXAPI(OrderPayActivity.this, null);
        msgApi.registerApp(WXPayEntryActivity.APP_ID);
        req = new PayReq();
        initview();
    }

    private void initview() {
        // The font is loaded from assets and applied to the title and all three amount views.
        tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付", 3000);
            }
        });
        tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        tv_title_mid.setTypeface(tf);
        tv_title_mid.setText("支付");
        tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
        tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
        tv_order_pay.setTypeface(tf);
        tv_order_sum.setTypeface(tf);
        tv_order_netpay.setTypeface(tf);
        // The sum line shows totalprice, while both the pay line and the net-pay line show
        // payprice.
        tv_order_sum.setText("￥ " + totalprice);
        tv_order_pay.setText("￥ " + payprice);
        tv_order_netpay.setText("￥ " + payprice);
        lv_order_payway = (ListView) findViewById(R.id.lv_order_payway);

        // Walks from the end so that remove(i) does not shift entries not yet visited. Options
        // with zid "10" are dropped before display.
        for (int i = payWaylist.size() - 1; i >= 0; i--) {
            if ("10".equals(payWaylist.get(i).getZid())) {

                payWaylist.remove(i);
            }
        }
        // Preselects the first remaining option. If the list is empty, zffs stays null and the
        // confirm button does nothing.
        if (payWaylist.size() > 0) {
            payWaylist.get(0).setIsChecked(true);
            zffs = payWaylist.get(0).getZid();
        }
        mPayAdapter = new PayWayAdapter(OrderPayActivity.this, payWaylist);
        lv_order_payway.setAdapter(mPayAdapter);
        lv_order_payway.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // Keeps a single selection: every option is cleared before the tapped one is
                // checked and its zid stored in zffs.
                for (int i = 0; i < payWaylist.size(); i++) {
                    payWaylist.get(i).setIsChecked(false);
                }
                payWaylist.get(position).setIsChecked(true);
                zffs = payWaylist.get(position).getZid();
                mPayAdapter.notifyDataSetChanged();

            }
        });
        mPayAdapter.notifyDataSetChanged();


        ll_pay_confirm = (LinearLayout) findViewById(R.id.ll_pay_confirm);
        ll_pay_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zffs == null) {
                    return;
                }
                // WeChat payment is only attempted when the WeChat app is installed and supports
                // the API. Every other code goes straight to the server call.
                if (zffs.equals("3")) {
                    if (isWXAppInstalledAndSupported()) {
                        CallPayAction();
                    } else {
                        ToastUtils.showLong(OrderPayActivity.this, "请确认安装微信后支付！");
                    }
                } else {
                    CallPayAction();
                }
            }
        });
    }

    /**
     * Sends the stored token, order number, selected code and prePay to the server. The loading
     * dialog is shown in onStart and dismissed in onFinish, so it also closes after a failure.
     */
    private void CallPayAction() {
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.CallPay(token, orderNo, zffs, prePay, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<CallPay>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The response text is parsed as JSON into a CallPay, replacing the field's
                    // previous value.
                    callPay = gson.fromJson(response.toString(), type);

                    // A success code with a zffs other than "2" or "3" starts no payment. A
                    // non-"0" code shows the server's message.
                    if ("0".equals(callPay.getResultCode())) {
                        if (zffs.equals("2")) {
                            callAliPay(callPay.getData().getSign());
                        } else if (zffs.equals("3")) {
                            onWxPayReq(callPay.getData().getCallOrder(), payprice);
                        }
                    } else {
                        ToastUtils.showShort(OrderPayActivity.this, callPay.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(OrderPayActivity.this, "支付失败");
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Both branches do the same thing except for the page URL: h5url after success, failurl
     * otherwise. In the old-version mode, H5MainActivity is reloaded before exit.
     */
    private void finishto(boolean success) {
        if (success) {
            Bundle bundle = new Bundle();
            bundle.putString("h5url", h5url);
            ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
            if (MyApplication.isoldversion) {
                H5MainActivity.Reload();
            }
            SysApplication.getInstance().exit();
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("h5url", failurl);
            ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
            if (MyApplication.isoldversion) {
                H5MainActivity.Reload();
            }
            SysApplication.getInstance().exit();
            finish();
        }
    }

    /**
     * 支付宝支付
     */
    private void callAliPay(final String payInfo) {
        // PayTask.pay blocks until Alipay returns, so it runs on a new thread. Its result string
        // is posted to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void onWxPayReq(CallOrderInfo wxpay, String payprice) {
        // Copies the signed fields from the server's CallOrderInfo into the shared PayReq.
        // packageValue is fixed to "Sign=WXPay".
        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        req.sign = wxpay.getSign();
        @SuppressWarnings("unused")
        Bundle bundle = new Bundle();
        totalprice = df.format(Double.parseDouble(totalprice));
        // sendReq opens WeChat, and SDK_TO_WX is queued at once, so this activity moves on to
        // WXPayEntryActivity without waiting for the payment outcome.
        msgApi.sendReq(req);
        mHandler.sendEmptyMessage(SDK_TO_WX);

    }

    private boolean isWXAppInstalledAndSupported() {
        // Uses a separate local API instance, registered with the same app id, only for the check.
        // It shadows the msgApi field.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderPayActivity.this, null);
        msgApi.registerApp(WXPayEntryActivity.APP_ID);
        boolean isWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return isWXAppInstalledAndSupported;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) and replaced by the cancel dialog. Other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付", 3000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String formatPrice(String price) {
        // Rounds half up on the exact decimal before formatting, so "12.345" becomes 12.35 and
        // then "12.35". A null or non-numeric price throws, which onCreate's catch absorbs.
        BigDecimal decimal = new BigDecimal(price);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        price = df.format(decimal.doubleValue());
        return price;
    }

    public void onBackPress(String dltitle, String dlcontent, int operation) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced with the custom layout. The
        // empty BitmapDrawable clears the default dialog background.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_cancelpay);
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(dltitle);
        TextView content = (TextView) window.findViewById(R.id.tv_dialog_content);
        content.setText(dlcontent);
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 3000 is the only operation both callers pass. Any other value just closes the
                // dialog.
                switch (operation) {
                    case 3000:
                        // In the old-version mode, H5MainActivity is reopened with isrefresh set
                        // before exit and finish.
                        if (MyApplication.isoldversion) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isrefresh", true);
                            ActivityUtils.to(OrderPayActivity.this, H5MainActivity.class, bundle);
                        }
                        SysApplication.getInstance().exit();
                        finish();
                        break;
                }
                // Runs for every operation, including after finish, so the dialog window is not
                // left open.
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();

            }
        });
    }
}
