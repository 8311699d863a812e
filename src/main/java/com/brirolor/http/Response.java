package com.brirolor.http;

import okhttp3.ResponseBody;

/**
 * A successful answer; the callers read its converted body.
 */
public class Response<T> {
    private final T body;

    public Response(okhttp3.Response raw, T body, ResponseBody errorBody) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
