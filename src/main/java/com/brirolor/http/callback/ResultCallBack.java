/*
 * Adapts a Retrofit callback for bodies of type Result into onSuccess and onFail: a 2xx reply
 * whose state is true succeeds, and any other outcome reaches onFail with a message.
 */
package com.brirolor.http.callback;

import android.util.Log;

import com.brirolor.http.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 只有结果的回调
 */
public abstract class ResultCallBack implements Callback<Result> {
    private final String TAG = getClass().getSimpleName();

    /**
     * 请求成功
     */
    public abstract void onSuccess();

    public abstract void onFail(String errorMsg);

    @Override
    public void onResponse(Call<Result> call, Response<Result> response) {
        Result result = null;
        // On a 2xx reply, a false state passes the server's msg, and a null body passes a fixed
        // failure text.
        if (response != null && response.isSuccessful()) {
            Log.d(TAG, String.valueOf(response.body()));
            result = response.body();
            if (result != null && result.isState()) {
                onSuccess();
            } else if (result != null && !result.isState()) {
                Log.d(TAG, "result false");
                onFail(result.getMsg());
            } else {
                Log.d(TAG, "result null");
                onFail("操作失败");
            }
        } else {
            Log.d(TAG, "resp unSuccessful");
            // For a non-2xx reply, the HTTP reason phrase becomes the error message.
            onFail(response.message());
        }
    }

    @Override
    public void onFailure(Call<Result> call, Throwable t) {
        Log.d(TAG, "onFailure");
        t.printStackTrace();
        onFail("网络异常");
    }
}
