package com.umeng.socialize.bean;

/** STAND-IN for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (the platforms the app uses). */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
