/*
 * Wraps one Retrofit Call<T> and maps its body to R through func, by default an unchecked cast, so
 * R must match T unless func is overridden. execute blocks the calling thread; enqueue reports
 * asynchronously through the given Callback.
 */
package com.brirolor.http;

import java.io.IOException;

import retrofit2.Call;

public class Convert<T, R> {

    Call<T> call;

    public Convert(Call<T> pCall) {
        call = pCall;
    }

    /**
     * On a non-2xx reply body() is null, so func gets null; an IOException propagates to the
     * caller.
     */
    R execute() throws IOException {
        return func(call.execute().body());
    }

    void enqueue(final RequestCall<R> requestCall, final Callback<R> callback) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                // Checked in order: a null response gives code 70001, a non-2xx reply gives 70000
                // with the HTTP reason phrase, and a null body gives 70002.
                if (response == null) {
                    callback.onFailure(requestCall, new TcException(TcException.ERROR_RESPONSE_NULL, TcException.ERR_MSG_RESPONSE_NULL));
                } else if (!response.isSuccessful()) {
                    callback.onFailure(requestCall, new TcException(TcException.ERROR_RESPONSE_FAIL, response.message()));
                } else if (response.body() == null) {
                    callback.onFailure(requestCall, new TcException(TcException.ERROR_RESPONSE_BODY_NULL, TcException.ERR_MSG_RESPONSE_BODY_NULL));
                } else {
                    callback.onResponse(requestCall, new Response<>(response.raw(), func(response.body()), response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(requestCall, t);
            }
        });
    }

    void cancel() {
        call.cancel();
    }

    boolean isCanceled() {
        return call.isCanceled();
    }

    public R func(T t) {
        return (R) t;
    }
}
