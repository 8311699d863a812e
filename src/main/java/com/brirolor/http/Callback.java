package com.brirolor.http;

/**
 * The answer of a RequestCall: the converted body, or the failure (a TcException for an HTTP error
 * or a missing body, else the network error).
 */
public interface Callback<T> {
    void onResponse(RequestCall<T> call, Response<T> response);

    void onFailure(RequestCall<T> call, Throwable t);
}
