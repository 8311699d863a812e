/*
 * Shows the goods of one category as an H5 page in an X5 WebView, with the category id, category
 * name and login token sent as query parameters. The id and name come from intent extras and fall
 * back to 10000 and an empty name. The page gets the same ulife bridge as the cart, and its link
 * clicks go through CartActivity.openLink, so same-origin links stay in this view and others open
 * elsewhere. The back key walks the web history first, and the click handler opens the cart only
 * when CheckLogin.IsLogin passes.
 */
package com.talleto.pricloud.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talleto.pricloud.R;
import com.talleto.pricloud.SysApplication;
import com.talleto.pricloud.activityh5.XWalkJavaScriptInterface;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.ui.LoadingDialog;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.CheckLogin;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

public class GoodsListActivity extends AppCompatActivity implements View.OnClickListener {
    WebView wv;
    String url;
    /**
     * Category id used when the activity starts without extras.
     */
    private String fid = "10000";
    /**
     * Category name used when no extras arrive; empty by default.
     */
    private String flmc = "";
    boolean isall;
    private LoadingDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_goodslist);
        SysApplication.getInstance().addActivity(this);
        SysApplication.getInstance().addActivity(this);
        dialog = new LoadingDialog(this);
        if (getIntent().getExtras() != null) {
            // When extras exist but lack a key, getString returns null, and string concatenation
            // in initview writes it into the URL as the text null.
            fid = getIntent().getExtras().getString("fid");
            flmc = getIntent().getExtras().getString("flmc");
        }
        initview();
    }

    private void initview() {
        wv = findViewById(R.id.wv);
        // The bridge is added before the first loadUrl, so it is in place for the first page.
        wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");
        WebSettings mWebSettings = wv.getSettings();
        wv.setDrawingCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true);//允许访问本地文件
        mWebSettings.setBuiltInZoomControls(true);//设置放大缩小按钮显示
        mWebSettings.setJavaScriptEnabled(true);//设置允许执行js脚本
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);//调整当前的WebView，使之能够适应页面
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportZoom(false);//设置是否支持变焦
        // This later call overrides the true set a few lines above, so zoom controls stay off.
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //模拟一次点击（按下、抬起）
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1f, 0f, 0));
        // Same simulated tap as in CartActivity: down and up at point (1, 0) with one shared
        // timestamp.
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1f, 0f, 0));

        // Example: with fid 205 and flmc shoes, the text after h5url is
        // /view/goods/goodsclass.html?gcId=205&gcName=shoes&account= followed by the stored token,
        // all joined as plain strings.
        url = GlobalTools.h5url + "/view/goods/goodsclass.html?gcId=" + fid + "&gcName=" + flmc + "&" +
                "account=" + SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true after openLink keeps the view from loading the URL by itself;
                // openLink decides whether it loads here or in another app.
                CartActivity.openLink(GoodsListActivity.this, webView, url);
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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only while the page has history to return to; otherwise the default
        // activity handling runs.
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

    /**
     * 自定义点击事件监听
     */
    @Override
    public void onClick(View v) {
        // ll_title_left finishes the screen; ll_title_right opens CartActivity through
        // ActivityUtils.to, gated by CheckLogin.IsLogin. Other ids are ignored.
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:
                if (CheckLogin.IsLogin(this)) {
                    ActivityUtils.to(GoodsListActivity.this, CartActivity.class);
                }
                break;
        }

    }

}
