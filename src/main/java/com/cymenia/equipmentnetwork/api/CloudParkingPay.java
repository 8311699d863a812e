/*
 * Holds one lazily created Retrofit client for the payment service. The first get() loads
 * PublicCloudHolder, whose static initializer runs the constructor once, and JVM class
 * initialization makes that single construction thread-safe. The constructor takes the
 * OkHttpClient from HttpClient.get() and builds the proxy that getPublicCloudApiService() hands
 * out.
 */
package com.cymenia.equipmentnetwork.api;

import com.brirolor.http.HttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudParkingPay {
    /**
     * Read once at class load from the "server.url" system property, with a fallback. The appended
     * '/' meets Retrofit's rule that a base URL must end in a slash; without it, baseUrl throws
     * IllegalArgumentException.
     */
    private static final String PUBLIC_BASE_URL = System.getProperty("server.url", "https://public.cloud.example") + "/";

    private static final int CONNECT_TIMEOUT_SECONDS = 20;

    private static OkHttpClient mOkHttpClient;
    CloudParkingPayApiService mPublicCloudApiService;

    protected static CloudParkingPay get() {
        return PublicCloudHolder.publicCloud;
    }

    /**
     * Package-private, but only the holder calls it. Any further instance would overwrite the
     * static client.
     */
    CloudParkingPay() {
        mOkHttpClient = HttpClient.get();
        initPublicCloudApiService();

    }

    private void initPublicCloudApiService() {
        Retrofit publicRetrofit = new Retrofit.Builder()
                .baseUrl(PUBLIC_BASE_URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The proxy is created once here and reused for every payment call.
        mPublicCloudApiService = publicRetrofit.create(CloudParkingPayApiService.class);
    }

    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (CloudParkingPay.class) {
                if (mOkHttpClient == null) {
                    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                    logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(logInterceptor)
                            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    CloudParkingPayApiService getPublicCloudApiService() {
        return mPublicCloudApiService;
    }

    private static final class PublicCloudHolder {
        private static CloudParkingPay publicCloud = new CloudParkingPay();
    }
}
