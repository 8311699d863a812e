package com.talleto.smarthome.volly;

import com.talleto.smarthome.volly.util.VolleyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for all network requests.
 *
 * 在网络请求框架中，{@link Request}是一个重要的实体类，它存储了一次请求的所有信息。
 * 框架在设计时，默认以各网站普遍的Http网络请求为基础进行设计。但实际上，往往也用于
 * 一些WebServices。所以要根据实际项目需要进行调整。
 *
 * 在本请求框架中，所有的Volley的请求结果有统一的接口{@link Response}来接收并处理。
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    /**数据编码*/
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**请求队列*/
    private RequestQueue mRequestQueue;

    /**序列号*/
    private Integer mSequence;

    /**标记*/
    private Object mTag;

    /**是否是调试模式*/
    private Boolean mIsDeBug = true;

    /**请求是否被取消*/
    private boolean mCanceled = false;

    /**是否是第一次进行请求*/
    private boolean mIsFirstRequest = true;

    /**超时时间*/
    private int HTTP_TIMEOUT = 30000;

    private final int mMethod;  //请求方式，将在{@link Request.Method} 中定义
    private final String mUrl;  //请求的url
    private final Response.ErrorListener mErrorListener;  //请求错误监听

    /**
     * 构造函数：
     *
     * 传入的参数必须为请求方式{@link Request.Method},请求的Url，
     *
     * @param method 请求方式，请参考{@link Request.Method}
     * @param url 完整的请求路径
     * @param listener 错误响应监听
     */
    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    /**
     * 最终结果回调监听
     * @param response 响应，将会是自己想要的数据转化结果
     */
    protected abstract void deliverResponse(T response);

    /**
     * 将错误传递给ErrorListener
     *
     * @param error 错误返回结果
     */
    protected void deliverError(VolleyException error) {
        mErrorListener.onErrorResponse(error);
    }

    /**
     * 网络请求的优先级
     *
     * @return 当前请求的优先级，默认为Priority.NORMAL
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * 返回序列号
     * @return 序列号
     */
    public final int getSequence() {
        // The sequence must be set before use. compareTo reads mSequence directly on both
        // requests, so it also needs it set.
        if (mSequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return mSequence;
    }

    /**
     * 设置序列号
     * @param newSequence 新的序列号
     * @return 本Request实体，可以链式调用
     */
    public final Request<?> setSequence(int newSequence) {
        mSequence = newSequence;
        return this;
    }

    /**
     * 返回连接超时
     * @return 连接超时时间
     */
    public int getHTTP_TIMEOUT() {
        return HTTP_TIMEOUT;
    }

    /**
     * 设置超时时间，如果不设置的话，原始为30s
     * @param hTTP_TIMEOUT 设置的超时时间
     */
    public void setHTTP_TIMEOUT(int hTTP_TIMEOUT) {
        HTTP_TIMEOUT = hTTP_TIMEOUT;
    }

    /** Returns the URL of this request. */
    public String getOriginUrl() {
        return mUrl;
    }

    /** Returns the method of this request. */
    public int getMethod() {
        return mMethod;
    }

    /**
     *
     * 返回此次请求是否是调试模式
     * @return 是否是调试模式
     */
    public boolean getIsDebug(){
        return mIsDeBug;
    }

    /**
     * 设置是否调试
     * @param isdebug 是否是调试模式
     * @return 当前请求，可以进行链式调用
     */
    public Request<T> setIsDebug(Boolean isdebug){
        // A null argument throws NullPointerException when it is unboxed on the next line.
        this.mIsDeBug = isdebug;
        // This flips the static VolleyLog switch, so it changes logging for every request, not
        // just this one.
        VolleyLog.setInDebugMode(mIsDeBug);
        return this;
    }

    /**
     * Mark this request as canceled.
     * 取消本次请求
     */
    public void cancel() {
        // The dispatcher checks this flag only before performing the request. Cancelling later
        // does not stop a call already in progress.
        mCanceled = true;
    }

    /**
     * Notifies the request queue that this request has finished (successfully or with error).
     *
     * 当该请求结束时（无论是成功还是失败）队列移除本次请求
     * @param tag 未使用
     */
    protected void finish(final String tag) {
        // A request that was never given a queue finishes without notifying anyone.
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }

    }

    /**
     * 判断此请求是否被取消
     * @return 请求是否被取消
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * 判断此请求是否是第一次请求
     * @return 此请求是否是第一次请求
     */
    public boolean getIsFirstRequest(){
        return mIsFirstRequest;
    }

    /**
     * 设置此请求是否是第一次请求
     */
    public void setIsFirstRequest(boolean isFirstRequest){
        // NetworkDispatcher sets this to false so that an IOException is retried only once.
        mIsFirstRequest = isFirstRequest;
    }

    /**
     * 设置此请求所在的队列
     * @param queue 请求所在的队列
     * @return 本实体，可以进行链式调用
     */
    public Request<?> setRequestQueue(RequestQueue queue) {
        mRequestQueue = queue;
        return this;
    }

    /**
     * Returns this request's tag.
     * @see com.talleto.smarthome.volly.Request#setTag(Object)
     * @return 获取的标签
     */
    public Object getTag() {
        return mTag;
    }

    /**
     * Sets this request's tag.
     * @param tag 自己设置的标签
     * @return 本实体，可以进行链式调用
     */
    public Request<?> setTag(Object tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * 是否是DotNet模式
     * @return 是否是DotNet模式
     */
    public boolean getIsDotNet(){
        // Default SOAP settings; subclasses override these to supply their method name and
        // namespace.
        return true;
    }

    /**
     * 当使用ksoap请求时，设置的MetholdName
     * @return MetholdName
     */
    public String getMethodName(){
        return null;
    }

    /**
     * 当使用ksoap请求时，设置的NameSpcale
     * @return NameSpcale
     */
    public String getNameSpace(){
        return null;
    }

    /**
     * 在使用ksoap请求时的soapAction = NameSpace+MethodName;
     * @return soapAction
     */
    public String getAction(){
        return getNameSpace()+getMethodName();
    }

    /**
     * 返回的读文件流
     * @return 读文件流
     * @throws java.io.FileNotFoundException
     * */
    public FileInputStream getFileInputStream() throws FileNotFoundException {

        // The stream and parameter hooks return null by default, meaning "none"; callers must
        // handle null.
        return null;
    }

    /**
     * 返回写文件的输出流
     * @return 写文件的输出流
     * @throws java.io.IOException
     * */
    public FileOutputStream getFileOutputStream() throws IOException {
        return null;
    }

    /**
     * 获取Post请求时的参数
     * @return Post请求时的参数
     * @throws VolleyException 请求参数时的错误
     */
    public Map<String, Object> getParams() throws VolleyException {
        return null;
    }

    /**
     * 获取文件参数
     * @return 文件参数
     * @throws VolleyException 请求参数时的错误
     */
    public Map<String, File> getFileParams() throws VolleyException {
        return null;
    }

    /**
     * 返回重载的请求头部
     * @return 设置的请求头部
     *
     * @throws VolleyException 请求头部的错误
     */
    public Map<String, String> getHeaders() throws VolleyException {
        // An empty immutable map rather than null, so callers can iterate without a null check.
        // Subclasses return their own map to add headers.
        return Collections.emptyMap();
    }

    /**
     * 返回请求参数的编码样式
     * @return 编码样式。默认为UTF-8
     */
    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * 输出在请求过程中的参数信息
     * @see com.talleto.smarthome.volly.NetworkDispatcher
     * @param tip 标识当前输出的log阶段
     * @param log 需要输出的log
     */
    public void addDebug(String tip,String log){
        VolleyLog.d(getClass().getSimpleName(),tip,log);

    }

    /**
     * 网络请求时的异常抛出，可以由继承下来的类进行補全
     *
     * @param volleyError 网络时的错误信息
     * @return 返回经过继承后补全的错误信息
     */
    protected VolleyException parseNetworkError(VolleyException volleyError) {
        // By default the error is passed through unchanged.
        return volleyError;
    }

    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type. This method will be
     * called from a worker thread.
     * @param response Response from the network
     * @return The parsed response
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response) throws VolleyException;

    /**
     * Comparison function for priority queue.  Default implementation is 
     * FIFO (first-in-first-out).
     */
    @Override
    public int compareTo(Request<T> other) {
        // A higher Priority ordinal sorts first. Example: this HIGH (2), other NORMAL (1) gives 1
        // - 2 = -1, so HIGH goes in front. At equal priority the lower sequence goes first (FIFO).
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        return left == right ?
                this.mSequence - other.mSequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * 发送本次请求到队列中
     *
     * @param requestQueue 传递的请求队列
     */
    public void execute(RequestQueue requestQueue){
        // Same as calling requestQueue.add(this).
        requestQueue.add(this);
    }

    /**
     * 请求方式
     */
    public interface Method {
        public static final int SOAP = 0;
        /**
         * GET
         */
        public static final int GET = 1;
        /**
         * POST
         */
        public static final int POST = 2;

    }

    /**
     * 请求的级别
     */
    public enum Priority {
        /**
         * The declaration order is the ranking: compareTo uses ordinal(), so reordering or
         * inserting constants changes queue order.
         */
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }
}
