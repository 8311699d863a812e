package com.brirolor.http;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the Retrofit services of the app share.
 */
public class HttpClient {
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static OkHttpClient get() {
        return mOkHttpClient;
    }
}
