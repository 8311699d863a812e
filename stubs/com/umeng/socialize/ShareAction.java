/*
 * Keeps each share in last, drops the image and reports success to the callback inside share();
 * Umeng instead hands both to the platform and reports later, also as error or cancel.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * STAND-IN for the Umeng share SDK's com.umeng.socialize.ShareAction: share() keeps what was shared
 * in {@link #last} and tells the listener it went out.
 */
public class ShareAction {
    public static ShareAction last;

    public SHARE_MEDIA platform;
    public String text;
    public String title;
    public String targetUrl;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        last = this;
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
