package com.talleto.smarthome.ws.util;

import com.talleto.smarthome.volly.NetworkResponse;
import com.talleto.smarthome.volly.Request;
import com.talleto.smarthome.volly.Response;
import com.talleto.smarthome.volly.VolleyException;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Soap request: invoke soap service
 * 
 * @param <T> parsed result type
 */
public abstract class SoapRequest<T> extends Request<T> {
	
	/** request parameter map */
	private Map<String, Object> mRequestParamsMap = null;
	/** request header map */
	private Map<String, String> mRequestHeaderMap = null;
	/** soap service namespace */
	private final String mNameSpace;
	/** soap service method name */
	private final String mMethodName;
	/** response listener */
	private Response.Listener<T> mResponseListener;
	
	/**
	 * Soap request constructor
	 * @param url	request url
	 * @param nameSpace	service namespace
	 * @param methodName	service method name
	 * @param maps	request parameter map
	 * @param listener	request listener
	 * @param errorListener	request error listener
	 */
	public SoapRequest(String url, String nameSpace, String methodName,
			Map<String, Object> maps,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// Method code 0 goes to the base request as is. The caller's map is stored by reference,
		// not copied, so later setRequestParams calls write into it.
		super(0, url, errorListener);
		this.mNameSpace = nameSpace;
		this.mMethodName = methodName;
		this.mRequestParamsMap = maps;
		this.mResponseListener = listener;
	}
	
	/**
	 * Soap request constructor
	 * @param url	request url
	 * @param nameSpace	service namespace
	 * @param methodName	service method name
	 * @param listener	request listener
	 * @param errorListener	request error listener
	 */
	public SoapRequest(String url, String nameSpace, String methodName,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// No parameter map yet; setRequestParams creates one on its first call.
		this(url, nameSpace, methodName, null, listener,errorListener);
	}
	
	/**
	 * 设置soap传参
	 * @param key	参数名称
	 * @param value	参数值
	 */
	public void setRequestParams(String key, String value) {
		// Created lazily, so getParams returns null until a parameter is set here or passed to the
		// constructor.
		if (mRequestParamsMap == null) {
			mRequestParamsMap = new HashMap<String, Object>();
		}

		mRequestParamsMap.put(key, value);
	}

	/**
	 * 设置Http request头参数, 如key:Range,value:bytes=0-
	 * @param key	参数名称
	 * @param value	参数值
	 */
	public void setRequestHeader(String key, String value) {
		if (mRequestHeaderMap == null) {
			mRequestHeaderMap = new HashMap<String, String>();
		}
		
		mRequestHeaderMap.put(key, value);
	}

	@Override
	public Map<String, String> getHeaders() throws VolleyException {
		// Null until setRequestHeader is called once; the internal map itself is returned.
		return mRequestHeaderMap;
	}
	
    public void setRequestSign(String value){
        // The header map is keyed by name, so a second call replaces the earlier Cookie; e.g.
        // value "abc" sends "ASP.NET_SessionId=abc".
        setRequestHeader("Cookie", "ASP.NET_SessionId=" + value);
    }

	@Override
	public Map<String, Object> getParams() throws VolleyException {
		return mRequestParamsMap;
	}
	
	@Override
	public String getMethodName() {
		return mMethodName;
	}

    @Override
    public String getNameSpace()
    {
        return mNameSpace;
    }

    @Override
    public String getAction(){ return mNameSpace + mMethodName;}

    @Override
	protected void deliverResponse(T response) {
		// The listener given to the constructor must be non-null; it is used without a check.
		mResponseListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response)
			throws VolleyException {
		
		// A non-SoapObject payload fails this cast; only null is turned into a VolleyException.
		SoapObject object = (SoapObject)response.object;
		if(object == null){
			throw new VolleyException(VolleyException.ErrorEnum.ERROR_NULL, "SoapObject is null");
		}
		// A VolleyException thrown by the subclass parser propagates from here unchanged.
		return Response.success(parseSoapResult(object));
	}

    /**
     * 方法描述：解析类型为soap的返回数据，并赋值给实体类，完成从soap数据到实体类的转换
     */
    public abstract T parseSoapResult(SoapObject response) throws VolleyException;
}
