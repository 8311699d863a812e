/*
 * Turns a Retrofit reply wrapping one object into onSuccess with that object, or onFail with a
 * message, judging success by both HTTP status and the body's state flag.
 */
package com.brirolor.http.callback;

import android.util.Log;

import com.brirolor.http.ResultObj;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 有 obj 的回调
 */
public abstract class ResultObjCallBack<T> implements Callback<ResultObj<T>> {
    private final String TAG = getClass().getSimpleName();

    /**
     * 请求成功
     */
    public abstract void onSuccess(T data);

    public abstract void onFail(String errorMsg);

    @Override
    public void onResponse(Call<ResultObj<T>> call, Response<ResultObj<T>> response) {
        ResultObj<T> result = null;
        // Checked in order: HTTP status, then a null body, then state; a false state forwards
        // getMsg, and a null body gives a fixed text.
        if (response != null && response.isSuccessful()) {
            Log.d(TAG, String.valueOf(response.body()));
            result = response.body();
            if (result != null && result.isState()) {
                onSuccess(result.getData());
            } else if (result != null && !result.isState()) {
                Log.d(TAG, "result false");
                onFail(result.getMsg());
            } else {
                Log.d(TAG, "result null");
                onFail("操作失败");
            }
        } else {
            Log.d(TAG, "resp unSuccessful");
            // The HTTP reason phrase is passed on as the error text.
            onFail(response.message());
        }
    }

    @Override
    public void onFailure(Call<ResultObj<T>> call, Throwable t) {
        Log.d(TAG, "onFailure");
        t.printStackTrace();
        onFail("网络异常");
    }
}
