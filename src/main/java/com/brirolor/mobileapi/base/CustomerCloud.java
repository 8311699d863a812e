/*
 * Lazily created singleton that builds Retrofit service proxies over one shared OkHttp client with
 * Gson conversion. initPrivate creates the private service plus a 4004 service, placed on port
 * 4004 of the same host unless the server.url system property gives its base; initPrivateU9
 * creates the U9 service. Each getter throws TcException until its init has run, so an init call
 * must come first, and calling an init again replaces the services it builds.
 */
package com.brirolor.mobileapi.base;

import android.util.Log;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomerCloud {

    private static final String TAG = "CustomerCloud";

    /**
     * Static and set by the constructor from HttpClient.get(); every Retrofit instance built here
     * uses it.
     */
    private static OkHttpClient mOkHttpClient = null;
    private static final int CONNECT_TIMEOUT_SECONDS = 20;

    private static String PRIVATE_BASE_URL = null;
    private static String PRIVATE_BASE_U9_URL = null;

    /**
     * Holder idiom: the instance is created on the first get() call, and class initialisation
     * makes that creation happen once.
     */
    private static final class CustomerCloudHolder {
        private static CustomerCloud customerCloud = new CustomerCloud();
    }

    public static CustomerCloud get() {
        return CustomerCloudHolder.customerCloud;
    }

    CustomerCloud() {
        mOkHttpClient = HttpClient.get();
    }

    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (CustomerCloud.class) {
                if (mOkHttpClient == null) {
                    HttpLoggingInterceptor spInterceptor = new HttpLoggingInterceptor();
                    spInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(spInterceptor)
                            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    /**
     * Only null is rejected here; a string Retrofit cannot parse as a URL makes baseUrl throw
     * IllegalArgumentException.
     */
    protected void initPrivateU9(String privateU9Url) {
        if (privateU9Url == null) {
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PRI_U9_URL_NULL);
        }

        createPrivateU9ApiSerivce(privateU9Url);
    }

    /**
     * Builds the private service before the 4004 one, so if deriving the second URL throws, the
     * private service has already been replaced.
     */
    protected void initPrivate(String privateUrl) {
        if (privateUrl == null) {
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PRI_URL_NULL);
        }

        createPrivateApiSerivce(privateUrl);
        // The door server listens on port 4004 of the private host; server.url stands in for it.
        createPrivate4004ApiService(System.getProperty("server.url", HttpUrl.get(privateUrl).newBuilder().port(4004).build().toString()));
    }

    private void createPrivateApiSerivce(String privateUrl) {
        if (privateUrl == null)
            throw new TcException();

        Log.d(TAG, "createPrivateApiSerivce: url:" + privateUrl);
        // Retrofit requires the base URL to end in '/' when it has a path segment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(privateUrl)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mPrivateApiService = retrofit.create(PrivateApiService.class);
    }

    private void createPrivate4004ApiService(String URL) {
        if (URL == null)
            throw new TcException();

        Log.d(TAG, "createPrivate4004ApiService: url:" + URL);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mPrivate4004ApiService = retrofit.create(Private4004ApiService.class);
    }

    private void createPrivateU9ApiSerivce(String privateU9Url) {
        if (privateU9Url == null)
            throw new TcException();

        Log.d(TAG, "createPrivateU9ApiSerivce: url:" + privateU9Url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(privateU9Url)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mPrivateU9ApiService = retrofit.create(PrivateU9ApiService.class);
    }

    /**
     * Throws a TcException with code 0 and no message if initPrivate has not run.
     */
    PrivateApiService getPrivateApiService() {
        if (mPrivateApiService == null)
            throw new TcException();
        return mPrivateApiService;
    }

    Private4004ApiService getPrivate4004ApiService() {
        if (mPrivate4004ApiService == null)
            throw new TcException();
        return mPrivate4004ApiService;
    }

    PrivateU9ApiService getPrivateU9ApiService() {
        if (mPrivateU9ApiService == null)
            throw new TcException();
        return mPrivateU9ApiService;
    }

    PrivateApiService mPrivateApiService;
    Private4004ApiService mPrivate4004ApiService;
    PrivateU9ApiService mPrivateU9ApiService;
}
