package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** STAND-IN for the X5 com.tencent.smtt.sdk.WebChromeClient: a page's alert() reaches onJsAlert. */
public class WebChromeClient {
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
