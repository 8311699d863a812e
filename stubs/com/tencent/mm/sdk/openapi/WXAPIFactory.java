package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * STAND-IN for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the WeChat app behind
 * it. Billing: a pay request is answered unpaid (errCode -1) unless a test sets {@link #paid}. The
 * answer comes back as WeChat sends it, a second later: an Intent to the app's
 * wxapi.WXPayEntryActivity, which hands it to handleIntent.
 */
public class WXAPIFactory {
    /** Only a test may set this. */
    public static boolean paid;

    private static final String TYPE = "wx_resp_type";
    private static final String ERR_CODE = "wx_resp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                final Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(TYPE, 5).putExtra(ERR_CODE, paid ? 0 : -1);
                new Handler(Looper.getMainLooper()).postDelayed(() -> context.startActivity(answer), 1000);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(TYPE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, -1)));
                return true;
            }
        };
    }
}
