package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** STAND-IN for the Umeng share SDK's com.umeng.socialize.UMShareListener. */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
