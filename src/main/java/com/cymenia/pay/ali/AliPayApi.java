package com.cymenia.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talleto.pricloud.wxapi.PayResult;

/** Hands an order to Alipay. */
public class AliPayApi {
    /**
     * Pays off the main thread, then sends the handler what=1 with arg1 = Alipay's resultStatus
     * (9000 paid, 8000 being confirmed, 6001 cancelled, 6002 network error, else failed).
     */
    public static void toPay(final Activity activity, final Handler handler, final AliPayInfo info) {
        new Thread(() -> {
            String status = new PayResult(new PayTask(activity).pay(info.getPayInfo())).getResultStatus();
            Message msg = handler.obtainMessage(1);
            msg.arg1 = TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status);
            handler.sendMessage(msg);
        }).start();
    }
}
