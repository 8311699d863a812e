/*
 * Static entry points for payment calls. Each method fetches the shared service through
 * CloudParkingPay.get(), so the first call here triggers the client's creation, and each returns
 * an unexecuted Call. The constants give order state codes 1 to 3 and payment type codes 0 to 2.
 */
package com.cymenia.equipmentnetwork.api;

import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PayType;
import com.cymenia.pay.ali.AliPayInfo;
import com.cymenia.pay.wxapi.WxPayInfo;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;

import java.util.Map;

import retrofit2.Call;

public class CloudParkingPayApi {

    /**
     * 获取支付方式
     */
    public static Call<ResultList<PayType>> getPayType(String MerchantsID) {
        return getPublicCloudApiService().getPayType(MerchantsID);
    }

    /**
     * The Ali and WeChat calls post their params to the same endpoint. Only the type the reply is
     * parsed into differs.
     */
    public static Call<ResultObj<AliPayInfo>> getAliPayInfo(Map<String, Object> params) {
        return getPublicCloudApiService().getAliPayInfo(params);
    }

    public static Call<ResultObj<WxPayInfo>> getWxPayInfo(Map<String, Object> params) {
        return  getPublicCloudApiService().getWxPayInfo(params);
    }

    public static final int STATE_UNPAID = 1; //未支付状态
    public static final int STATE_ALREADY_PAID = 2; //已支付状态
    public static final int STATE_COMPLETE = 3; //订单完成

    public static final int TYPE_CASH_PAY = 0;//现金支付类型
    public static final int TYPE_ALI_PAY = 1;//支付宝支付类型
    public static final int TYPE_WX_PAY = 2;//微信支付类型

    public static String TAG = "CloudParkingPayApi:";

    /**
     * Goes through the holder-backed singleton, so every caller shares one client.
     */
    static CloudParkingPayApiService getPublicCloudApiService() {
        return CloudParkingPay.get().getPublicCloudApiService();
    }
}
