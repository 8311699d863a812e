package com.talleto.smarthome.volly;

/**
 * Interface for delivering parsed responses and errors.
 */
public interface ResponseDelivery {
    /**
     * Delivers a parsed response from the network.
     * @param request 请求实体
     * @param response 返回结果，并将结果转为T类型
     */
    public void postResponse(Request<?> request, Response<?> response);
    /**
     * Variant with an extra Runnable. NetworkDispatcher uses only the two-argument form.
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);


    /**
     * Posts an error for the given request.
     * @param request 请求
     * @param error 错误信息
     */
    public void postError(Request<?> request, VolleyException error);
}
