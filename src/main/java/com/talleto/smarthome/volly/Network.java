package com.talleto.smarthome.volly;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An interface for performing requests.
 */
public interface  Network {
    /**
     * Performs the specified request.
     * @param request 请求
     * @return A {@link NetworkResponse}
     */
    public NetworkResponse performRequest(Request<?> request) throws IOException, XmlPullParserException, VolleyException;
}
