/*
 * Lets the user pay again for an existing order. onCreate reads the order number, the prices and
 * either one fixed pay-way id or an array of pay-way options from the intent extras, formats the
 * prices to two decimals and shows them with a single-choice list. The confirm button calls
 * CallPayAction, which fills the WxPrePay request and sends it with the saved token through
 * GlobalTools.CallPayAgain. On result code "0" the reply is handed to the Alipay SDK for id "2" or
 * the WeChat SDK for id "3", and outcomes come back through mHandler on the main thread. The field
 * paywayid is shared state: list clicks set it, and the confirm click and the server reply read
 * it.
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
import com.talleto.pricloud.adapter.PayAgainWayAdapter;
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

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: PayAgainActivity 重复支付
 */
public class PayAgainActivity extends Activity {

    private LinearLayout ll_title_left,ll_pay_confirm;
    private TextView tv_title_mid,tv_order_sum,tv_order_netpay,tv_order_pay;
    Typeface tf;
    private String orderNo;
    public   String paywayid;//如果不为空则显示该种支付方式，若为空则显示多种方式

    private LoadingDialog dialog;
    private ListView lv_order_payway;
    private String payprice,totalprice,h5url;

    /**
     * Pay options shown in the list; the adapter gets this same list, so entries are changed in
     * place and notifyDataSetChanged redraws them.
     */
    private List<PayWayInfo> payWaylist = new ArrayList<PayWayInfo>();
    /**
     * Used only when a single pay-way id arrives in the extras, where onCreate builds it as the
     * one checked entry.
     */
    private PayWayInfo payway = new PayWayInfo();
    /**
     * Parsed server reply to CallPayAgain, replaced on each response.
     */
    private CallPay callPay = new CallPay();
    /**
     * Request body for CallPayAgain; setOrderPersonInfo refills its fields before every call.
     */
    private WxPrePay wxPrePay = new WxPrePay();
    private PayAgainWayAdapter mPayAdapter;

    //微信支付
    IWXAPI	msgApi;
    /**
     * Reused for every WeChat request; onWxPayReq overwrites each of its fields before sending.
     */
    PayReq req;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        SysApplication.getInstance().addActivity(this);
        // Any exception while reading the extras is only printed, and fields not yet assigned keep
        // their defaults.
        try {
            if(getIntent().getExtras() != null){
                orderNo = getIntent().getExtras().getString("orderNo");
                paywayid = getIntent().getExtras().getString("payway");
                h5url = getIntent().getExtras().getString("h5url");
                // Read in every case but used only when no single payway id is given.
                Object[] objs = (Object[]) getIntent().getSerializableExtra("h5payway");
                if(paywayid !=null){
                    payway.setZid(paywayid);
                    // Only ids "2", "3" and "10" get a display name; any other id still adds a
                    // checked entry, with its name left unset.
                    if("2".equals(paywayid)){
                        payway.setZmc("支付宝支付");
                    }else if("3".equals(paywayid)){
                        payway.setZmc("微信支付");
                    }else if("10".equals(paywayid)){
                        payway.setZmc("货到付款");
                    }
                    payway.setIsChecked(true);
                    payWaylist.add(payway);
                }else{
                    for(Object obj : objs){
                        payWaylist.add((PayWayInfo)obj);
                    }
                    // The first option becomes the checked default and its id the current
                    // paywayid, so confirm works without a list click.
                    if(payWaylist.size() > 0){
                        payWaylist.get(0).setIsChecked(true);
                        paywayid = payWaylist.get(0).getZid();
                    }
                }

                payprice = getIntent().getExtras()
                        .getString("allSprice");
                totalprice = getIntent().getExtras().getString("ySprice");
                // formatPrice rounds half-up to two decimals, e.g. "12.5" becomes "12.50" and
                // "3.456" becomes "3.46".
                payprice = formatPrice(payprice);
                totalprice = formatPrice(totalprice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog = new LoadingDialog(this);
        // WeChat API used for the payment request; isWXAppInstalledAndSupported creates its own
        // separate instance for the check.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(WXPayEntryActivity.APP_ID);
        req = new PayReq();

        // Runs after prices and the pay list are set, because it copies them into the views and
        // the adapter.
        initview();
    }





    /**
     * @Title: initview
     * @Description: 初始化界面
     */
    private void initview() {
        tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 3000 is the operation code that onBackPress turns into finish when OK is
                // pressed.
                onBackPress("取消付款","超时未支付订单将被取消，请尽快支付",3000);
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

        //设置支付价格
        tv_order_sum.setText("￥ "+totalprice);
        // The sum shows the "ySprice" extra, while both pay fields show the "allSprice" extra that
        // is actually charged.
        tv_order_pay.setText("￥ "+payprice);
        tv_order_netpay.setText("￥ "+payprice);

        lv_order_payway = (ListView) findViewById(R.id.lv_order_payway);
        mPayAdapter = new PayAgainWayAdapter(this, payWaylist);
        lv_order_payway.setAdapter(mPayAdapter);
        lv_order_payway.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Single choice: clear every entry, then check the clicked one and make its id the
                // current paywayid.
                for(int i = 0; i < payWaylist.size(); i++){
                    PayWayInfo way = payWaylist.get(i);
                    way.setIsChecked(false);
                }
                payWaylist.get(position).setIsChecked(true);
                paywayid = payWaylist.get(position).getZid();
                mPayAdapter.notifyDataSetChanged();
            }
        });
        mPayAdapter.notifyDataSetChanged();

        ll_pay_confirm = (LinearLayout) findViewById(R.id.ll_pay_confirm);
        ll_pay_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // WeChat (id "3") first needs the app installed and supporting the API; any other
                // id goes straight to the server call.
                if(paywayid.equals("3")){
                    if(isWXAppInstalledAndSupported()){
                        CallPayAction();
                    }else{
                        ToastUtils.showLong(PayAgainActivity.this, "请确认安装微信后支付！");
                    }
                }else{
                    CallPayAction();
                }
            }
        });
    }





    /**
     * @Title: CallPayAction 调取支付接口
     */
    private void CallPayAction() {
        // Puts the amount in fen from payprice into the request before it is sent.
        setOrderPersonInfo(payprice);
        String token=SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.CallPayAgain(token, orderNo, paywayid, wxPrePay,
                new HttpRequestListener() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.show();
                        // The button stays disabled while the request runs so a second tap cannot
                        // start a second payment; onFinish enables it again.
                        ll_pay_confirm.setClickable(false);
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            Type type = new TypeToken<CallPay>() {
                            }.getType();
                            Gson gson = new Gson();
                            // A parse error drops into the catch and is only printed, with no
                            // message to the user.
                            callPay = gson.fromJson(response.toString(), type);
                            if ("0".equals(callPay.getResultCode())) {

                                // Only ids "2" and "3" start an SDK payment; for other ids a
                                // successful reply leads to nothing more here.
                                if(paywayid.equals("2")){
                                    callAliPay(callPay.getData().getSign());
                                }else if(paywayid.equals("3")){
                                    onWxPayReq(callPay.getData().getCallOrder(),payprice);
                                }
                            } else {
                                ToastUtils.showLong(PayAgainActivity.this,
                                        callPay.getMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after the request ends, whatever the outcome, so the loading dialog
                        // always closes and the button comes back.
                        dialog.dismiss();
                        ll_pay_confirm.setClickable(true);
                    }

                });
    }


    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;
    /**
     * Runs on the main thread, so the Alipay result posted from the background thread can show
     * toasts and start activities here.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayAgainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success finishto calls SysApplication's exit and, when an H5 url
                        // exists, opens the order-complete page; the new-user flag is then set.
                        finishto();
                        MyApplication.setIsNewUser("10");

                    } else {
                        // 8000为支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayAgainActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            // A pending result and a failure both just close this screen.
                            finish();
                        } else {

                            Toast.makeText(PayAgainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayAgainActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case SDK_TO_WX:{
                    Bundle bundle = new Bundle();
                    // totalprice was already formatted by formatPrice, so this leaves it unchanged, e.g.
                    // "12.50" stays "12.50".
                    totalprice = df.format(Double.parseDouble(totalprice));
                    // Extras tell WXPayEntryActivity the order number, both amounts, the H5 url
                    // and that this is a repeat payment.
                    bundle.putSerializable("ordername", "WXPAY");
                    bundle.putSerializable("ordernumber", orderNo);
                    bundle.putSerializable("orderamount", totalprice);
                    bundle.putSerializable("payamount", payprice);
                    bundle.putSerializable("h5url", h5url);
                    bundle.putSerializable("istwice", true);
                    ActivityUtils.to(PayAgainActivity.this, WXPayEntryActivity.class, bundle);

                    // Closes right after the request is handed to WeChat, so this screen never
                    // sees the WeChat outcome.
                    finish();
                    break;
                }
                default:
                    break;
            }
        };
    };


    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and returns the
     * result string to mHandler as SDK_PAY_FLAG.
     */
    private void callAliPay(final String payInfo) {
        /**
         * 业务调起支付
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayAgainActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void onWxPayReq(CallOrderInfo wxpay,String payprice) {
        // Copies the server's prepay fields into req, with packageValue set to the fixed
        // "Sign=WXPay".
        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        req.sign = wxpay.getSign();
        msgApi.sendReq(req);
        mHandler.sendEmptyMessage(SDK_TO_WX);//发完请求后跳转页面
    }

    public boolean isWXAppInstalledAndSupported() {

        // A fresh API instance only for this check; nothing from it is kept.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(WXPayEntryActivity.APP_ID);

        // Both must hold: WeChat present and its API version supporting this call.
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();

        return sIsWXAppInstalledAndSupported;
    }

    /**
     * @Title: setOrderPersonInfo 添加个人信息
     */
    private void setOrderPersonInfo(String payprice) {
        wxPrePay.setIp("192.168.0.1");
        // Converts yuan to fen, rounded: "12.50" gives "1250", "0.29" gives "29".
        String wprice = Math.round(Double.parseDouble(payprice) * 100) + "";//单位为分
        // Math.round yields a long, so the text holds no dot and the split keeps the whole value,
        // e.g. "1250".
        wxPrePay.setTotal_fee(wprice.split("\\.")[0]);//总价格
        wxPrePay.setTrade_type("APP");
        wxPrePay.setApp("4");
    }


    private void finishto() {
        // With an H5 url, old-version builds reload the H5 main page and the order-complete page
        // opens with that url; both branches then call SysApplication's exit and finish this
        // screen.
        if(h5url !=null){
            if(MyApplication.isoldversion){
                H5MainActivity.Reload();//只针对老版本
            }
            Bundle bundle=new Bundle();
            bundle.putString("h5url", h5url);
            ActivityUtils.to(PayAgainActivity.this, H5OrderCompleteActivity.class, bundle);
            SysApplication.getInstance().exit();
            finish();
        }else{
            SysApplication.getInstance().exit();
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = false;
        // The back key shows the same cancel dialog as the title's back button and consumes the
        // event; other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){//返回键
           onBackPress("取消付款","超时未支付订单将被取消，请尽快支付", 3000);
            keyDown = true;
        }else{
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }

    /**
     * Locale.US symbols keep a dot as the decimal mark on any device locale, so the output parses
     * back with Double.parseDouble in the handler and in setOrderPersonInfo.
     */
    DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
    public String formatPrice(String price){
        // A null or non-numeric price throws here, and onCreate's catch absorbs it.
        BigDecimal b = new BigDecimal(price);
        double f = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return df.format(f);
    }


    /**
     * 取消支付公共方法
     */
    public void onBackPress(String dltitle,String dlcontent,final int operation){
        final AlertDialog dlg = new AlertDialog.Builder(PayAgainActivity.this)
                .create();
        // Shown before setContentView so the dialog window exists to take the custom layout.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_cancelpay);
        window.setBackgroundDrawable(new BitmapDrawable());

        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(dltitle);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        tv_content.setText(dlcontent);

        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only operation 3000 closes this activity; any other value just dismisses the
                // dialog.
                switch(operation){
                    case 3000:
                        finish();
                        break;
                }

                dlg.cancel();
            }
        });
        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dlg.cancel();
            }
        });
    }

}
