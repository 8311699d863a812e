package com.alipay.sdk.app;

import android.app.Activity;

/**
 * STAND-IN for the Alipay SDK's com.alipay.sdk.app.PayTask. Billing: pay() answers unpaid
 * (resultStatus 6001, not 9000) unless a test sets {@link #paid}.
 */
public class PayTask {
    /** Only a test may set this. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={..};memo={..};result={..}" for the order string the app sent. */
    public String pay(String orderInfo) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
                : "resultStatus={6001};memo={用户取消};result={}";
    }
}
