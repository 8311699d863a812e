/*
 * Shows an order and lets the user pay it by Alipay or WeChat, then closes with result 200 on
 * confirmed success or -200 when the outcome is unknown or pending. onCreate reads the order into
 * the presenter, registers a receiver for a WeChat result action and a server pay-result action,
 * binds the views with both payment rows hidden, and asks the presenter for the channel list.
 * showAliPay, showWxPay and showOrderInfo are the view callbacks that reveal the channels and fill
 * in the order fields. An Alipay status arrives as a Handler message and a WeChat status arrives
 * as a broadcast. A success from either one waits up to 3 s for the server broadcast, which sets
 * hasPayResult and posts the success runnable, or defers it to onResume while the screen is
 * paused.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPPayChannelActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.cloudparking.utils.TxtUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.push.Extras;

/**
 * 支付渠道
 */
public class CPPayChannelActivity
        extends CPBaseActivity<CPPayChannelInterface, CPPayChannelActivityPresenter>
        implements CPPayChannelInterface {

    /**
     * Intent extra key for the order; getExtras reads the same literal "order".
     */
    public static final String ORDER = "order";
    public static final String TYPE = "type";
    /**
     * Set only by the server pay-result broadcast; mPayWaitingRun and onResume read it to decide
     * between the waiting and success outcomes.
     */
    private Boolean hasPayResult = false;// 标志是否已收到支付结果广播
    /**
     * True from onPause until onResume, so a success that arrives in the background is shown only
     * once the screen is visible again.
     */
    private boolean isPause = false;

    private TopBar mTopBar;
    private LinearLayout mLlyAli;
    private LinearLayout mLlyWx;
    private TextView mTxtTitle;
    private TextView mTxtOrderId;
    private TextView mTxtTotal;
    private TextView mTxtCreateTime;
    private TextView mTxtPayTime;
    private RelativeLayout mRLyOrderFooter;

    /**
     * Passed to the presenter when the Alipay row is tapped, so the Alipay outcome comes back here
     * as a message with what == 1 and the status code in arg1.
     */
    private Handler mAliPayHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // 若为 Ali pay 的返回值
            if (msg.what == 1) {
                // Only 9000 starts the wait for the server broadcast; 8000 closes with -200 at
                // once; 6001, 6002 and any other code just show a message and keep the screen open
                // for another try.
                switch (msg.arg1) {
                    case 9000:// 支付成功，未收到通知前，显示 等待结果
                        waitingPayResult();
                        break;
                    case 8000:// 支付结果确认中
                        showMsg(R.string.pay_waiting);
                        toFinish(-200);
                        break;
                    case 6001:// 支付取消
                        showMsg(R.string.pay_cancel);
                        break;
                    case 6002:// 网络连接出错
                        showMsg(R.string.try_again);
                        break;
                    default:// 未知
                        Log.w(TAG, "ali h pay fail");
                        showMsg(R.string.pay_fail);
                        break;
                }
            }
        }
    };
    /**
     * Posted 3 s after a channel reports success; if no server broadcast has arrived by then, the
     * screen closes with -200 and a waiting message instead of success.
     */
    private Runnable mPayWaitingRun = new Runnable() {
        @Override
        public void run() {
            synchronized (hasPayResult) {
                if (!hasPayResult) {
                    hideLoading();
                    showMsg(R.string.pay_waiting);
                    toFinish(-200);
                }
            }
        }
    };
    /**
     * Posted 200 ms after the server broadcast, or from onResume, and closes with 200.
     */
    private Runnable mPaySuccessfulRun = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            showMsg(R.string.pay_successful);
            toFinish(200);
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "wx r " + intent.getAction());
            // 若为 WX pay 的广播
            if ("com.brirolor.wxpay.result".equals(intent.getAction())) {// 微信支付
                // A missing "result" extra defaults to 1, which falls to the default branch: a
                // waiting message and close with -200. Only 0 starts the wait for the server
                // broadcast.
                switch (intent.getIntExtra("result", 1)) {
                    case 0:
                        waitingPayResult();
                        break;
                    case -2:
                        showMsg(R.string.pay_cancel);
                        break;
                    case -1:
                        showMsg(R.string.pay_fail);
                        break;
                    default:
                        showMsg(R.string.pay_waiting);
                        toFinish(-200);
                        break;
                }
            } else if ("com.brirolor.cp.pay.result".equals(intent.getAction())) {// 接收 broadcast
                // While paused only the flag is set; onResume later posts the success runnable.
                synchronized (hasPayResult) {
                    hasPayResult = true;
                    if (!isPause)
                        mAliPayHandler.postDelayed(mPaySuccessfulRun, 200);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_pay_channel);
        // The order must be read before the channel list is requested; with no usable order this
        // shows try_again and calls toFinish(-200).
        getExtras();
        regReceiver();
        init();
        mPresenter.getChannelList();
    }

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirolor.wxpay.result");
        intentFilter.addAction("com.brirolor.cp.pay.result");
        registerAppReceiver(mReceiver, intentFilter);
    }

    private void getExtras() {
        if (getIntent() != null) {
            // The "order" extra takes precedence over "extras". The presenter converts an "extras"
            // payload, and if it still holds no order, the code falls through to the failure path
            // below.
            if (getIntent().hasExtra("order")){
                PLOrder order = (PLOrder) getIntent().getSerializableExtra("order");
                Log.i(TAG, "getExtras: "+ order.toString());
                mPresenter.setPLOrderInfo((PLOrder) getIntent().getSerializableExtra("order"));
            }
            else if (getIntent().hasExtra("extras")) {
                Extras extras = (Extras) getIntent().getSerializableExtra("extras");
                mPresenter.turn2OrderInfo(extras);
            }
            if (mPresenter.getOrderInfo() != null) {
                Log.d(TAG, "order != null " + mPresenter.getOrderInfo().toString());
                return;
            }
        }
        // 若 订单为 null
        showMsg(R.string.try_again);
        toFinish(-200);
    }

    private void init() {
        mTopBar = (TopBar) $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.order_pay);
        mLlyAli = (LinearLayout) $(R.id.lly_ali_pay);
        // Both channel rows start hidden until showAliPay or showWxPay reveals them.
        mLlyAli.setVisibility(View.GONE);
        mLlyWx = (LinearLayout) $(R.id.lly_wx_pay);
        mLlyWx.setVisibility(View.GONE);
        mTxtTitle = (TextView) $(R.id.txt_order_title);
        mTxtOrderId = (TextView) $(R.id.txt_order_id);
        mTxtTotal = (TextView) $(R.id.txt_order_total);
        mTxtCreateTime = (TextView) $(R.id.txt_order_create_time);
        mTxtPayTime = (TextView) $(R.id.txt_order_pay_time);
        // Pay time and footer stay hidden on this screen.
        mTxtPayTime.setVisibility(View.GONE);
        mRLyOrderFooter = (RelativeLayout) $(R.id.rly_order_footer);
        mRLyOrderFooter.setVisibility(View.GONE);
    }

    private void waitingPayResult() {
        showLoading();
        // Uses the same handler as Alipay, so the timeout runs on the thread that owns
        // mAliPayHandler.
        mAliPayHandler.postDelayed(mPayWaitingRun, 3000L);
    }

    @Override
    protected CPPayChannelActivityPresenter createPresenter() {
        return new CPPayChannelActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgBtn_topBar_back) {
            finish();
        } else if (viewId == R.id.lly_ali_pay) {
            // Alipay gets the handler for its result, while WeChat reports back through the
            // broadcast registered in regReceiver.
            mPresenter.getAliPayInfo(this, mAliPayHandler);
        } else if (viewId == R.id.lly_wx_pay) {
            mPresenter.getWxPayInfo(this);
        }
    }

    // region 销毁

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (hasPayResult) {
            isPause = false;
            // Replays a success that came in while paused.
            if (hasPayResult)
                mAliPayHandler.postDelayed(mPaySuccessfulRun, 200);
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in onCreate via regReceiver.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    // endregion

    @Override
    public void showAliPay() {
        mLlyAli.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWxPay() {
        mLlyWx.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrderInfo() {
        // The fields are filled only when the presenter accepts the order data.
        if (mPresenter.checkOrderInfo()) {
            mTxtTitle.setText(mPresenter.getOrderInfo().getName());
            mTxtOrderId.setText(strFormat(R.string.order_id_colon,
                    mPresenter.getOrderInfo().getID()));
            mTxtTotal.setText(strFormat(R.string.total_colon,
                    TxtUtil.getTwoDecimalPlaces(mPresenter.getOrderInfo().getFee(), 100)));
            mTxtCreateTime.setText(strFormat(R.string.create_time_colon,
                    mPresenter.getOrderInfo().getOrderTime()));
        }
    }

    @Override
    public void toFinish(int resultCode) {
        // Callers receive 200 for confirmed payment and -200 for cancelled-by-timeout, pending or
        // missing-order cases.
        setResult(resultCode);
        finish();
    }
}
