/*
 * Shows the shopping cart as an H5 page in a Tencent X5 WebView, built from GlobalTools.h5url plus
 * the stored login token, and exposes an XWalkJavaScriptInterface bridge named ulife to that page.
 * Links the page navigates to are routed through openLink, which keeps same-origin links inside
 * the view and hands others to the system; GoodsListActivity reuses openLink for its own view.
 * Page alert() calls become toasts, and the back key walks the web history before falling back to
 * the default back handling.
 */
package com.talleto.pricloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.activityh5.XWalkJavaScriptInterface;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

/**
 * 购物车
 */
public class CartActivity extends AppCompatActivity {
    /**
     * The one WebView set up in onCreate; onKeyDown also reads it for its back history.
     */
    WebView wv;
    /**
     * Stays null unless MyApplication.isLogin is set when onCreate runs; only then is the cart
     * address built.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_active);
        SysApplication.getInstance().addActivity(this);
        wv = findViewById(R.id.wv);
        WebSettings mWebSettings = wv.getSettings();
        wv.setDrawingCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true);//允许访问本地文件
        mWebSettings.setBuiltInZoomControls(true);//设置放大缩小按钮显示
        mWebSettings.setJavaScriptEnabled(true);//设置允许执行js脚本
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);//调整当前的WebView，使之能够适应页面
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportZoom(false);//设置是否支持变焦
        // This later call overrides the true set a few lines above, so the built-in zoom controls
        // end up off.
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //模拟一次点击（按下、抬起）
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1f, 0f, 0));
        // Both events share one uptime stamp and the point (1, 0), so together they form a single
        // tap near the top-left corner, sent before any page is loaded.
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1f, 0f, 0));

        // The bridge gets this activity and the view; pages reach it under the JavaScript name
        // ulife, which is why openLink keeps other origins out of this view.
        wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");

        if (MyApplication.isLogin) {
            // The result is h5url followed by /view/goods/shoppingcart.html?account= and the token
            // stored under GlobalUtils.TOKEN, joined as plain strings.
            url = GlobalTools.h5url + "/view/goods/shoppingcart.html?account=" + SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        }
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true stops the view from loading the URL on its own; openLink either
                // loads it here with loadUrl or passes it to another app.
                openLink(CartActivity.this, webView, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Showing the message as a long toast and returning true replaces the platform's
                // alert dialog; confirm() lets the page's blocked alert() call return.
                ToastUtils.showLong(CartActivity.this, message);
                //通知页面弹窗已处理
                jsResult.confirm();
                return true;
            }
        });
    }

    /**
     * Loads a link of the H5 pages' own server in place; any other link goes to an outside app, so
     * only the app's own pages get the bridge.
     */
    public static void openLink(Context context, WebView webView, String url) {
        if (isSameOrigin(url)) {
            webView.loadUrl(url);
        } else {
            try {
                // ACTION_VIEW lets the system pick an app for the link, such as a browser; when
                // none matches, the exception is caught and the tap does nothing.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // 无可处理该链接的应用
            }
        }
    }

    /**
     * A URL counts as same-origin only when its scheme and host match h5url ignoring case and the
     * ports are equal. Uri.getPort returns -1 when no port is written, so a link with an explicit
     * :443 does not match an h5url without one, since 443 differs from -1. A URL with no host,
     * such as a mailto: link, fails the null check and goes outside.
     */
    private static boolean isSameOrigin(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(GlobalTools.h5url);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, back steps the page back and consumes the key; without history the key
        // goes to the default activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {       //表示按返回键
            if ((wv.canGoBack())) {
                wv.goBack(); //后退
            } else {
                SysApplication.getInstance().exit();
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
