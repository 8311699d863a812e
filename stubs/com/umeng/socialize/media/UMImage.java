package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** STAND-IN for the Umeng share SDK's com.umeng.socialize.media.UMImage: a picture from a Bitmap or a URL. */
public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }
}
