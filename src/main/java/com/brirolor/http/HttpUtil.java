/*
 * Wraps a non-empty string as an OkHttp request body typed multipart/form-data; null or empty
 * input throws TcException with code ERROR_NULL.
 */
package com.brirolor.http;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpUtil {
    /**
     * 字符串转 RequestBody
     */
    public static RequestBody turn2RequestBody(String pParam) {
        if (TextUtils.isEmpty(pParam)) {
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PARAM_NULL);
        }
        return RequestBody.create(MediaType.parse("multipart/form-data"), pParam);
    }
}
