package com.brirolor.http;

/**
 * A Result carrying one object in Data.
 */
public class ResultObj<T> extends Result {
    private T Data;

    public T getData() {
        return Data;
    }

    @Override
    public String toString() {
        return super.toString() + " Data=" + Data;
    }
}
