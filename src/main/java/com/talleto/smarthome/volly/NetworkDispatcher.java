/*
 * Runs as a background worker that blocks on a shared request queue and skips requests that are
 * already canceled. It hands each remaining request to Network to get a NetworkResponse, lets the
 * request parse it, and passes the parsed Response or a VolleyException to ResponseDelivery. An
 * IOException is retried once per request through its first-request flag. quit() sets a volatile
 * flag and then interrupts the thread, so the blocking take() ends and the loop returns.
 */
package com.talleto.smarthome.volly;

import android.os.Process;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 网络处理线程，请求详情和逻辑都在{@link com.talleto.smarthome.volly.Network}中
 *
 */
public class NetworkDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mQueue;  //请求队列

    private final Network mNetwork;   //执行网络请求

    private final ResponseDelivery mDelivery;  //分发请求结果

    /**
     * Volatile so that the value written by quit() on another thread is seen by run() once take()
     * is interrupted.
     */
    private volatile boolean mQuit = false;  // 标志请求队列线程是否需要退出

    /**
     * 构造函数
     * @param queue 请求队列
     * @param network 线程处理
     * @param delivery 交互结果给Handler，用于主线程
     */
    public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, ResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mDelivery = delivery;
    }

    /**
     * 打断线程
     */
    public void quit() {
        mQuit = true;
        // The flag is set before the interrupt, so the interrupted take() finds mQuit true and
        // run() returns instead of looping again.
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);  // 本线程为后台线程
        while (true) {
            Request<?> request;
            try {
                // 从队列总拿出一个请求，若没有则等待
                request = mQueue.take();
            } catch (InterruptedException e) {
                // 检查是否需要退出
                if (mQuit) {
                    return;
                }
                // An interrupt that did not come from quit() is ignored, and the loop waits for
                // the next request.
                continue;
            }
            redirectRequest(request);
        }
    }

    /**
     * 实现单次请求
     * @param request 网络请求
     */
    private void redirectRequest(Request<?> request) {
        try {
            request.addDebug("queue-excute", "network-queue-take");

            // 如果请求已经被取消
            if (request.isCanceled()) {
                request.addDebug("queue-excute", "network-discard-cancelled");
                return;
            }

            // 实现请求访问
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            request.addDebug("queue-excute", "network-http-complete");

            // 把返回的数据变形
            Response<?> response = request.parseNetworkResponse(networkResponse);
            request.addDebug("queue-excute", "network-parse-complete");

            // 交互到结果
            mDelivery.postResponse(request, response);

        } catch (IOException e) {  //捕捉IO异常,连接异常；第一次失败时重试一次
            e.printStackTrace();
            // mIsFirstRequest starts true, so the first IOException clears it and runs the request
            // again. A second IOException finds it false and posts ERROR_CONNECT, which gives at
            // most two attempts.
            if (request.getIsFirstRequest()) {
                request.setIsFirstRequest(false);
                redirectRequest(request);
            } else {
                mDelivery.postError(request, new VolleyException(VolleyException.ErrorEnum.ERROR_CONNECT, "IO Error", e));
            }
        } catch (XmlPullParserException e) {  //捕捉解析结果的错误
            e.printStackTrace();
            // Parse failures are reported with the same ERROR_CONNECT code as IO errors.
            mDelivery.postError(request, new VolleyException(VolleyException.ErrorEnum.ERROR_CONNECT, "XmlPullParse Error", e));
        } catch (VolleyException e) {  //捕捉Volley错误
            e.printStackTrace();
            mDelivery.postError(request, e);
        }
    }

}
