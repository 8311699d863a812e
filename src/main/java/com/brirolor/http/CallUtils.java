/*
 * Holds a shared static list of Retrofit calls so cancelAll can cancel every listed call at once
 * and empty the list; addCall skips duplicates.
 */
package com.brirolor.http;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CallUtils {
    public static List<Call> callList = new ArrayList<>();

    /**
     * 取消所有请求
     */
    public static void cancelAll() {
        for (Call call : callList) {
            call.cancel();
        }
        callList.clear();
    }

    /**
     * 添加一个请求
     */
    public static void addCall(Call pCall) {
        if (!callList.contains(pCall)){
            callList.add(pCall);
        }
    }
}
