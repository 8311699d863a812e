/*
 * Looks up a string resource by id through the given context's resources.
 */
package com.talleto.pricloud.utils;

import android.content.Context;

public class StringUtils {
    /**
     * 获取字符串资源
     */
    public static String getString(Context mContext, int mId) {
        return mContext.getResources().getString(mId);
    }

}
