package com.tencent.mm.sdk.modelbase;

/** STAND-IN for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq. */
public abstract class BaseReq {
}
