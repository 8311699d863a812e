/*
 * Runs SOAP web-service calls off the main thread. add stamps each request with this queue and a
 * rising sequence number, then puts it in a PriorityBlockingQueue. The NetworkDispatcher started
 * by the constructor takes requests from that queue and performs them through SoapNetwork. It then
 * hands results or errors to MainThreadDelivery, which calls the request's listeners on the main
 * thread. stop ends the dispatcher.
 */
package com.talleto.smarthome.volly;

import android.os.Handler;
import android.os.Looper;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列: one NetworkDispatcher thread calls the web service (ksoap2) for each request in
 * priority order; results and errors reach the listeners on the main thread.
 */
public class RequestQueue {

    /**
     * Incremented once per add, so each request of this queue gets a distinct number starting at
     * 1.
     */
    private final AtomicInteger mSequence = new AtomicInteger();
    private final PriorityBlockingQueue<Request<?>> mQueue = new PriorityBlockingQueue<Request<?>>();
    private final NetworkDispatcher mDispatcher;

    public RequestQueue() {
        mDispatcher = new NetworkDispatcher(mQueue, new SoapNetwork(), new MainThreadDelivery());
        // The thread starts here, so requests added right after construction are taken without any
        // further call.
        mDispatcher.start();
    }

    public void add(Request<?> request) {
        request.setRequestQueue(this);
        // The queue and sequence are set before mQueue.add, since the dispatcher may take the
        // request as soon as it is queued.
        request.setSequence(mSequence.incrementAndGet());
        mQueue.add(request);
    }

    /** A delivered request needs nothing released. */
    public void finish(Request<?> request) {
    }

    public void stop() {
        mDispatcher.quit();
    }

    /** Sends the request's parameters as a SOAP call to its URL. */
    private static class SoapNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request)
                throws IOException, XmlPullParserException, VolleyException {
            SoapObject body = new SoapObject(request.getNameSpace(), request.getMethodName());
            Map<String, Object> params = request.getParams();
            // A null map sends the method with an empty body; properties are added in the map's
            // iteration order.
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    body.addProperty(e.getKey(), e.getValue());
                }
            }
            // The envelope uses SOAP 1.1; dotNet comes from the request and changes how ksoap2
            // encodes the body.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = request.getIsDotNet();
            envelope.bodyOut = body;
            List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
            Map<String, String> headerMap = request.getHeaders();
            if (headerMap != null) {
                for (Map.Entry<String, String> e : headerMap.entrySet()) {
                    headers.add(new HeaderProperty(e.getKey(), e.getValue()));
                }
            }
            // Blocks the dispatcher thread until the call returns; transport and parsing errors
            // propagate as the declared exceptions.
            new HttpTransportSE(request.getOriginUrl(), request.getHTTP_TIMEOUT())
                    .call(request.getAction(), envelope, headers);
            // getResponse returns the parsed body content unconverted; a SOAP fault in the answer
            // is thrown here as a SoapFault, which is an IOException.
            return new NetworkResponse(envelope.getResponse());
        }
    }

    private static class MainThreadDelivery implements ResponseDelivery {
        /**
         * Bound to the main looper, so every delivery runs on the UI thread, whichever thread
         * posts it.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void postResponse(Request<?> request, Response<?> response) {
            postResponse(request, response, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The result type is not checked here; deliverResponse receives it as the
                    // request's own type.
                    if (response.isSuccess()) {
                        ((Request<Object>) request).deliverResponse(response.result);
                    } else {
                        request.deliverError(response.exception);
                    }
                    // finish runs after the listener call and before the extra runnable, which
                    // therefore always runs last.
                    request.finish("done");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }

        @Override
        public void postError(final Request<?> request, final VolleyException error) {
            // Errors take the same path as failed responses: parseNetworkError may replace the
            // error first, then deliverError and finish run on the main thread.
            postResponse(request, Response.error(request.parseNetworkError(error)));
        }
    }
}
