/*
 * Sends HTTP GET and POST requests through one lazily built AsyncHttpClient that every caller
 * shares. Headers are added to that static client rather than to each request. So a header set by
 * one POST overload stays on the client and goes out with later requests of any kind, until the
 * same name is added again with a new value.
 */
package com.talleto.pricloud.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talleto.pricloud.MyApplication;

import org.apache.http.HttpEntity;

public class HttpApi
{

    private static AsyncHttpClient mClient;

    public static AsyncHttpClient getHttpClient()
    {
        // The client is built on first use; later calls get the same instance with its retry,
        // timeout and header settings.
        if (mClient == null)
        {
            mClient = new AsyncHttpClient();
            // Allows up to two retries of a failed request; the request timeout itself is set on
            // the next line.
            mClient.setMaxRetriesAndTimeout(2, 10000);
            // 设置超时时间为15秒
            mClient.setTimeout(15000);
        }
        return mClient;
    }

    protected static void onHttpGet(String url, RequestParams params, ResponseHandlerInterface responseHandler)
    {
        getHttpClient().get(url, params, responseHandler);

    }

    public static void onHttpGet(String url, ResponseHandlerInterface responseHandler)
    {
        getHttpClient().get(url, responseHandler);
    }

    public static void onHttpPost(String url, String apikey, RequestParams params,
            ResponseHandlerInterface responseHandler)
    {
        getHttpClient().addHeader("apikey", apikey);
        getHttpClient().post(url, params, responseHandler);
    }

    public static void onHttpPost(String url, RequestParams params, ResponseHandlerInterface responseHandler)
    {
    	// The session values are read from the current user info on every call, so each POST sends
    	// whatever account is logged in at that moment.
    	getHttpClient().addHeader("publicKey", MyApplication.getUserInfo().getAname());
    	getHttpClient().addHeader("token", MyApplication.getUserInfo().getToken());
        getHttpClient().addHeader("userid", MyApplication.getUserInfo().getAccount());
        getHttpClient().addHeader("version", MyApplication.versioncode);
        getHttpClient().addHeader("app", "4");
    		getHttpClient().post(url, params, responseHandler);
    }
    
    /**
     * No userid header is added here, but one left on the shared client by the other overload is
     * still sent.
     */
    public static void onHttpPost(Context context, String url, HttpEntity params, ResponseHandlerInterface responseHandler ){
    	getHttpClient().addHeader("publicKey", MyApplication.getUserInfo().getAname());
    	getHttpClient().addHeader("token", MyApplication.getUserInfo().getToken());
        getHttpClient().addHeader("version", MyApplication.versioncode);
        getHttpClient().addHeader("app", "4");
        // The entity is sent with this JSON content type, so callers pass a JSON body rather than
        // form parameters.
        String contentType = "application/json;charset=UTF-8";
    	getHttpClient().post(context, url, params, contentType, responseHandler);
    }
}
