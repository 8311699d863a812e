package com.tencent.mm.sdk.modelbase;

/** STAND-IN for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: the answer's type (5: pay) and code (0: done). */
public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
