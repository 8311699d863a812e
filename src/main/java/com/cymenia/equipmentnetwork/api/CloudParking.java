/*
 * Holds one process-wide Retrofit service for the cloud parking API. The single instance is
 * created by a holder class and takes its OkHttp client from HttpClient.get.
 * initCloudParkingService must be called with a base URL before first use. The URL is kept in a
 * static field, so getCloudParkingApiServie can rebuild the service from it, and it throws
 * NullPointerException if no URL was ever set.
 */
package com.cymenia.equipmentnetwork.api;

import android.text.TextUtils;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * CloudParking 实例
 *
 */
public class CloudParking {

    private static OkHttpClient mOkHttpClient;
    private static String CLOUDPARKING_URL = null;
    private static final int CONNECT_TIMEOUT_SECONDS = 20;
    private CloudParkingApiServie mCloudParkingApiServie;

    public static CloudParking get() {
        return CloudParkingHolder.cloudParking;
    }

    CloudParking() {
        mOkHttpClient = HttpClient.get();
    }

    /**
     * Builds a client with BASIC request logging and a 20-second connect timeout, but only when no
     * client is set yet.
     */
    private void initOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (CloudParking.class) {
                if (mOkHttpClient == null) {
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .connectTimeout(CONNECT_TIMEOUT_SECONDS,
                                    TimeUnit.SECONDS).build();
                }

            }
        }
    }

    /**
     * Each call builds a new Retrofit and replaces the service, even when the URL is unchanged. An
     * empty URL throws TcException before any state changes. Retrofit requires the base URL to end
     * with "/".
     */
    public void initCloudParkingService(final String Url) {
        if (TextUtils.isEmpty(Url)) {
            throw new TcException("CloudParking Url cannot be empty!");
        } else if (!Url.equals(CLOUDPARKING_URL)) {
            CLOUDPARKING_URL = Url;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CLOUDPARKING_URL) // 设置 网络请求 Url
                .client(mOkHttpClient) // 设置使用okhttp网络请求
                .addConverterFactory(GsonConverterFactory.create()) // 使用Gson解析
                .build();

        // 设置 请求的 API
        mCloudParkingApiServie = retrofit.create(CloudParkingApiServie.class);
    }

    /**
     * Lazily builds the service from the last stored URL. With no URL stored, it throws instead of
     * returning null.
     */
    public CloudParkingApiServie getCloudParkingApiServie() {
        if (mCloudParkingApiServie == null) {
            if (TextUtils.isEmpty(CLOUDPARKING_URL)) {
                throw new NullPointerException("CloudParkingApiServie is null");
            }
            this.initCloudParkingService(CLOUDPARKING_URL);
        }
        return mCloudParkingApiServie;
    }
    // 延迟加载 + 静态内部类实现单例
    private final static class CloudParkingHolder {
        /**
         * The holder class is initialized on the first get call, and JVM class initialization
         * ensures exactly one instance is created.
         */
        private static CloudParking cloudParking = new CloudParking();
    }
}
