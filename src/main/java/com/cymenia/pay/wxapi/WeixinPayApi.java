/*
 * Turns the server's signed WeChat prepay answer into a PayReq and hands it to the WeChat SDK; the
 * payment's outcome does not come back from this call but later, to WeChat's callback screen.
 */
package com.cymenia.pay.wxapi;

import android.content.Context;

import com.cymenia.equipmentnetwork.entity.cloudparkingentity.OrderInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Hands an order to WeChat; WeChat answers the app's wxapi.WXPayEntryActivity. */
public class WeixinPayApi {
    public static void toPay(Context context, OrderInfo order, WxPayInfo info) {
        // The API is created and registered under the appid from the server's answer, so the
        // request goes out under the app the order was signed for.
        IWXAPI api = WXAPIFactory.createWXAPI(context, info.appid);
        api.registerApp(info.appid);
        PayReq req = new PayReq();
        req.appId = info.appid;
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        // Fixed value for an app payment; every other field is copied unchanged from the server's
        // signed answer.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = info.noncestr;
        req.timeStamp = info.timestamp;
        req.sign = info.sign;
        api.sendReq(req);
    }
}
