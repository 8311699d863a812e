package com.tencent.smtt.export.external.interfaces;

/** STAND-IN for the X5 com.tencent.smtt.export.external.interfaces.JsResult: tells the page its alert was handled. */
public interface JsResult {
    void confirm();
}
