package com.talleto.smarthome.volly;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * Data and headers returned from {@link Network#performRequest(Request)}.
 */
public class NetworkResponse {
    /**
     * The single-value constructors set either data or object, and leave the other null.
     */
    public final byte[] data;

    public final Object object;

    /**
     * 响应码，如200
     */
    public final int code;

    /** Response headers. */
    public final Map<String, String> headers;

    /**
     * Creates a new network response.
     * @param code 响应码
     * @param data 若返回的是byte[]，则在此赋值
     * @param object 返回的数据为对象时，在此赋值
     * @param headers 响应头部
     */
    public NetworkResponse(int code, byte[] data, Object object, Map<String, String> headers) {
        this.code = code;
        this.data = data;
        this.object = object;
        this.headers = headers;
    }

    /**
     * For a raw byte result: status 200 and an empty, immutable header map.
     */
    public NetworkResponse(byte[] data) {
        this(HttpURLConnection.HTTP_OK, data, null, Collections.<String, String>emptyMap());
    }

    public NetworkResponse(Object object) {
        this(HttpURLConnection.HTTP_OK, null, object, Collections.<String, String>emptyMap());
    }

    /**
     * Status-only response; both data and object are null.
     */
    public NetworkResponse(int code) {
        this(code, null, null, Collections.<String, String>emptyMap());
    }

}
