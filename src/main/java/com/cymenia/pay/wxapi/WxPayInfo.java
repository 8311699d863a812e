package com.cymenia.pay.wxapi;

/** The pay server's answer for a WeChat payment: the signed prepay order WeChat takes. */
public class WxPayInfo {
    String appid;
    String partnerid;
    String prepayid;
    String noncestr;
    String timestamp;
    String sign;

    @Override
    public String toString() {
        return "WxPayInfo{appid='" + appid + "', partnerid='" + partnerid + "', prepayid='" + prepayid + "'}";
    }
}
