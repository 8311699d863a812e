package com.brirolor.http;

/**
 * An asynchronous call of the app's APIs; enqueue runs it and reports to the callback on the main
 * thread.
 */
public class RequestCall<T> {
    private Convert<?, T> mConvert;

    public RequestCall<T> convert(Convert<?, T> convert) {
        mConvert = convert;
        return this;
    }

    public void enqueue(Callback<T> callback) {
        mConvert.enqueue(this, callback);
    }
}
