package com.cymenia.pay.ali;

/** The pay server's answer for an Alipay payment: the signed order string the Alipay SDK takes. */
public class AliPayInfo {
    private String PayInfo;

    public String getPayInfo() {
        return PayInfo;
    }

    @Override
    public String toString() {
        return "AliPayInfo{PayInfo='" + PayInfo + "'}";
    }
}
