/*
 * Runs the payment screen for a parking order. turn2OrderInfo reads a push payload: a booking
 * payload stores only a booking id, while outbound or card payloads store a full order.
 * getChannelList then fetches the payment types for a fixed merchant id and shows the Ali and Wx
 * options found. It then calls getBookingOrder, which turns a booking id into a server order if
 * one is set and shows the order. getAliPayInfo and getWxPayInfo set the type and channel id on
 * the shared order, validate it, fetch pay parameters and hand them to the pay library. The order
 * and token are static, so they are shared by all instances and outlive any one screen.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.api.CloudParkingPayApi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.Forespeak;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.OrderInfo;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PayType;
import com.cymenia.equipmentnetwork.entity.push.Extras;
import com.cymenia.pay.ali.AliPayApi;
import com.cymenia.pay.ali.AliPayInfo;
import com.cymenia.pay.wxapi.WeixinPayApi;
import com.cymenia.pay.wxapi.WxPayInfo;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultListCallBack;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.List;

import retrofit2.Call;

public class CPPayChannelActivityPresenter extends MvpBasePresenter<CPPayChannelInterface> {
    private static final String TAG = "CPPayChannelAtyPst";

    /**
     * Static: set by turn2OrderInfo or setPLOrderInfo and kept across instances. A new screen sees
     * the previous order until one of those replaces it.
     */
    private static OrderInfo mOrderInfo;
    private static String mToken;

    /**
     * Filled only by getChannelList; stays null if the server returns no type-1 entry.
     */
    private String mAliId;
    /**
     * Filled only by getChannelList; stays null if the server returns no type-2 entry.
     */
    private String mWxId;
    /**
     * Set only from a booking payload in turn2OrderInfo; when empty, getBookingOrder treats the
     * stored order as final.
     */
    private String mBookingId;

    public CPPayChannelActivityPresenter()
    {
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * Returns false in two cases. With no order it closes with -200; with a fee of zero or less,
     * e.g. 0, there is nothing to pay and it closes with 200.
     */
    public boolean checkOrderInfo()
    {
        // 检查订单是否存在
        if (mOrderInfo == null) {
            getView().showMsg(R.string.try_again);
            getView().toFinish(-200);
            return false;
        }

        // 是否有待缴费的数据
        if (mOrderInfo.getFee() <= 0) { // 订单费用为少
            getView().showMsg(R.string.order_no_total);
            getView().toFinish(200);
            return false;
        }

        return true;
    }

    /**
     * Always replaces the order with a fresh object that plOrder fills. The user id comes from the
     * logged-in house, so GlobalUtils.house must be non-null. The merchant id is the same fixed
     * value getChannelList sends.
     */
    public void setPLOrderInfo(PLOrder plOrder)
    {
        mOrderInfo = new OrderInfo();
        plOrder.setOrderInfo(mOrderInfo);
        mOrderInfo.setUserID(GlobalUtils.house.getID());
        mOrderInfo.setMerchantsID("M16110300001");
    }

    /**
     * The view does not hide its loading state until this method's work ends, whichever branch
     * runs.
     */
    public void getBookingOrder()
    {
        if (TextUtils.isEmpty(mBookingId)) {
            getView().showOrderInfo();
            getView().hideLoading();
        } else {
            Call<ResultObj<PLOrder>> call = CloudParkingAPi.addOrderByForespeak(mToken, mBookingId);
            call.enqueue(new ResultObjCallBack<PLOrder>() {
                @Override
                public void onSuccess(PLOrder obj) {
                    // The order is stored before the view check, so it is kept even if the screen
                    // has gone.
                    setPLOrderInfo(obj);
                    if (getView() == null) {
                        return;
                    }
                    getView().showOrderInfo();
                    getView().hideLoading();
                }

                @Override
                public void onFail(String err) {
                    if (getView() == null) {
                        return;
                    }
                    getView().hideLoading();
                    getView().showMsg(err);
                    getView().toFinish(-200);
                }
            });
        }
    }

    /**
     * Null extras, an empty action value or any other action leave all state unchanged.
     */
    public void turn2OrderInfo(Extras extras)
    {
            if (extras != null) {
                String order = extras.getExActionValue();
                if (!TextUtils.isEmpty(order)) {
                    switch (extras.getAction())
                    {
                        case Extras.ACTION_CP_BOOKING_PAY:
                            Forespeak forespeak = new Gson().fromJson(order, Forespeak.class);
                            // A booking payload without an id changes nothing.
                            if (forespeak != null && !TextUtils.isEmpty(forespeak.getID())) {
                                mBookingId = forespeak.getID();
                                // An empty order makes mOrderInfo non-null until getBookingOrder
                                // replaces it with the server's order.
                                mOrderInfo = new OrderInfo();
                            }
                            break;
                        case Extras.ACTION_CP_OUTBOUND_PAY:
                        case Extras.ACTION_CP_CARD_PAY:
                            PLOrder plOrder = new Gson().fromJson(order, PLOrder.class);
                            if (plOrder != null) {
                                setPLOrderInfo(plOrder);
                            }
                            break;
                    }
                }
            }
    }

    public void getChannelList()
    {
        getView().showLoading();
        // Same fixed merchant id that setPLOrderInfo writes into the order.
        String shopId = "M16110300001";
        Call<ResultList<PayType>> call = CloudParkingPayApi.getPayType(shopId);
        call.enqueue(new ResultListCallBack<PayType>() {
            @Override
            public void onSuccess(List<PayType> list) {
                Log.i(TAG, "11111111onSuccess: list" + list.toString());
                if (getView() == null) {
                    return;
                }
                // Type 1 sets the Ali id and type 2 sets the Wx id; other types are ignored. If a
                // type appears twice, the later id wins.
                for (PayType type : list) {
                    switch (type.getPaymentType())
                    {
                        case 1:
                            mAliId = type.getID();
                            getView().showAliPay();
                            break;
                        case 2:
                            mWxId = type.getID();
                            getView().showWxPay();
                            break;
                    }
                }
                // Runs only after the channels are shown; getBookingOrder then hides the loading
                // state.
                getBookingOrder();
            }

            @Override
            public void onFail(String err) {
                if (getView() == null) {
                    return;
                }
                getView().showMsg(err);
                getView().hideLoading();
                getView().toFinish(-200);
            }
        });
    }

    public void getAliPayInfo(final Activity aty, final Handler handler)
    {
        // mOrderInfo must be non-null here. The type and id are written before validation, so a
        // missing Ali channel fails the check below.
        mOrderInfo.setType(1);
        mOrderInfo.setPaymentID(mAliId);
        // A failed check closes the screen with -200 rather than only showing a message.
        if (isOrderInfoErr()) {
            getView().showMsg(R.string.try_again);
            getView().toFinish(-200);
            return;
        }

        getView().showLoading();

        Call<ResultObj<AliPayInfo>> call = CloudParkingPayApi.getAliPayInfo(mOrderInfo.getMap());
        call.enqueue(new ResultObjCallBack<AliPayInfo>() {
            @Override
            public void onSuccess(AliPayInfo obj) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Log.i(TAG, "11111111onSuccess: " + obj.toString());
                // The rest of the payment runs in AliPayApi with the caller's activity and
                // handler.
                AliPayApi.toPay(aty, handler, obj);
            }

            @Override
            public void onFail(String err) {
                if (getView() == null) {
                    return;
                }
                getView().showMsg(err);
                getView().hideLoading();
            }
        });
    }

    public void getWxPayInfo(final Context context)
    {
        // Mirrors getAliPayInfo with type 2 and the Wx channel id.
        mOrderInfo.setType(2);
        mOrderInfo.setPaymentID(mWxId);
        if (isOrderInfoErr()) {
            getView().showMsg(R.string.try_again);
            getView().toFinish(-200);
            return;
        }

        getView().showLoading();

        Log.i(TAG, "getWxPayInfo: " + mOrderInfo.getMap().toString());

        Call<ResultObj<WxPayInfo>> call = CloudParkingPayApi.getWxPayInfo(mOrderInfo.getMap());
        call.enqueue(new ResultObjCallBack<WxPayInfo>() {
            @Override
            public void onSuccess(WxPayInfo obj) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Log.i(TAG, "onSuccess: " + obj.toString());
                // Unlike the Ali path, the order itself is passed to the pay library along with
                // the pay parameters.
                WeixinPayApi.toPay(context, mOrderInfo, obj);
            }

            @Override
            public void onFail(String err) {
                if (getView() == null) {
                    return;
                }
                getView().showMsg(err);
                getView().hideLoading();
            }
        });
    }

    /**
     * Logs the order, then reports an error if any required string is empty or the fee, single fee
     * or goods count is below 1. For example, a fee of 0 or a null payment id makes this true.
     */
    public boolean isOrderInfoErr()
    {
        Log.d(TAG, mOrderInfo.toString());
        Log.d(TAG, "orderMap" + mOrderInfo.getMap().toString());

        return TextUtils.isEmpty(mOrderInfo.getUserID())
                || TextUtils.isEmpty(mOrderInfo.getMerchantsID())
                || TextUtils.isEmpty(mOrderInfo.getID())
                || TextUtils.isEmpty(mOrderInfo.getNo())
                || TextUtils.isEmpty(mOrderInfo.getName())
                || TextUtils.isEmpty(mOrderInfo.getOrderTime())
                || TextUtils.isEmpty(mOrderInfo.getPaymentID())
                || mOrderInfo.getFee() < 1
                || mOrderInfo.getSingleFee() < 1
                || mOrderInfo.getGoodsNum() < 1;
    }
}
