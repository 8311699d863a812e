/*
 * Shared body of the H5 screens. onCreate sets up the X5 web view, attaches the JavaScript bridge
 * and the link and alert handlers, then loads the address that the subclass builds from its
 * extras. withAccount adds the stored token as the account parameter. The back key steps back
 * through the web history before it closes the screen.
 */
package com.talleto.pricloud.activityh5;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.CartActivity;
import com.talleto.pricloud.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

/**
 * An H5 page of the server in the X5 web view, set up as CartActivity does, with the app's bridge
 * as "ulife". Each screen names its page.
 */
public abstract class H5BaseActivity extends AppCompatActivity {
    protected WebView wv;

    /** The page to load, from the screen's extras. */
    protected abstract String pageUrl(Bundle extras);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_active);
        wv = findViewById(R.id.wv);
        WebSettings mWebSettings = wv.getSettings();
        mWebSettings.setAllowFileAccess(true);//允许访问本地文件
        mWebSettings.setJavaScriptEnabled(true);//设置允许执行js脚本
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);//调整当前的WebView，使之能够适应页面
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportZoom(false);//设置是否支持变焦
        mWebSettings.setBuiltInZoomControls(false);
        // With no cache, every open fetches the page again from the server.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page scripts reach the bridge under the name ulife; it is given this activity and the
        // web view to act on.
        wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link the page follows goes to CartActivity.openLink; returning true keeps
                // the web view from loading it itself.
                CartActivity.openLink(H5BaseActivity.this, webView, url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // A script alert is shown as a long toast instead of a dialog; confirm tells the
                // page the alert was handled so its script goes on.
                ToastUtils.showLong(H5BaseActivity.this, message);
                //通知页面弹窗已处理
                jsResult.confirm();
                return true;
            }
        });
        Bundle extras = getIntent().getExtras();
        // Without extras an empty Bundle is passed, so pageUrl can read keys without checking for
        // null; each missing key reads as null.
        wv.loadUrl(pageUrl(extras == null ? new Bundle() : extras));
    }

    /** The url with the logged-in account, as the shop pages take it. */
    protected static String withAccount(String url) {
        // Uses & when the url already has a query and ? when it has none:
        // ".../goodslist.html?id=5" becomes ".../goodslist.html?id=5&account=<token>", while
        // ".../login.html" becomes ".../login.html?account=<token>".
        return url + (url.contains("?") ? "&" : "?") + "account=" + SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page's own history; only when there is none left does the
        // key fall through to the normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {       //表示按返回键
            wv.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
