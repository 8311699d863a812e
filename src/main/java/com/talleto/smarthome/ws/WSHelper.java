/*
 * Calls SOAP 1.1 web services through ksoap2 in .NET style and hands the result to a callback.
 * callWebService builds the envelope from a namespace, a method name and a parameter map, adds the
 * stored ASP.NET session cookie when one is set, and returns the response object or null on
 * failure. callWS, callWSSingleThread and checkNetAndCallWS each wrap their arguments in a
 * WSHelper whose run() makes that call away from the calling thread: on a new tracked thread, on
 * one shared single-thread executor, or on an untracked thread after a connectivity check.
 */
package com.talleto.smarthome.ws;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cymenia.smarthome.R;
import com.talleto.smarthome.ui.udp.until.NetUtil;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebServices 工具类，提供多种重载方法进行调用WS
 * 
 */
public class WSHelper implements Runnable {
	private static final String TAG = "WSHelper";
	private static final int ACCESS_TIMEOUT = 1000*30;  // 访问超时默认为30秒
	private WSParams mPs;
	private WSCallBack mCallback;
	/**
	 * Static, so once it is set, one session value is sent with every later call on any thread.
	 */
	private static String sessionId;  // Cookie中的ASP.NET_SessionId
	
	/**
	 * A single worker thread, so calls queued through callWSSingleThread run one after another in
	 * submission order.
	 */
	private static ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * Holds only threads started by callWS. Finished threads are dropped by callWS; stopAllThread clears the rest.
	 */
	private static List<Thread> list = new ArrayList<Thread>();
	
	private WSHelper(WSParams ps, WSCallBack callback){
		this.mPs = ps;
		this.mCallback = callback;
	}

	/**
	 * 获取当前Cookie中的SessionId
     */
	public static String getSessionId() {
		return WSHelper.sessionId;
	}

	/**
	 * 设置SessionId
     */
	public static void setSessionId(String sessionID) {
		WSHelper.sessionId = sessionID;
	}

	/**
	 * 调用ws，如果有ws用cookie作为会话机制，就传入sessionid
	 * @return 返回的结果，失败时为null
     */
	public static Object callWebService(String nameSpace, String methodName, String url, Map<String, Object> params){
		String soapAction = nameSpace + methodName;  // 请求操作描述
		
		// The session id is printed only as a mask, or as null when it is unset.
		Log.e(TAG, "#开始调用WebServices → nameSpace= " + nameSpace + "; methodName= " + methodName + " url= " + url + "; sessionId=" + (sessionId != null ? "***" : null) + "; params= " + params);
		
		SoapObject soapObject = new SoapObject(nameSpace, methodName);  // 产生一个描述Soap消息
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  // Soap版本 （1.1）
        soapEnvelope.dotNet = true;  // 采用遵循DotNet的方式
        soapEnvelope.bodyOut = soapObject;  // 设置发出信息
        
        // 输入参数传递
        if(params != null && !params.isEmpty()){
	        // Each map entry becomes one SOAP property, in the map's iteration order. A null or
	        // empty map sends the method with no properties.
	        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
	        Map.Entry<String, Object> e;
	        
	        while (it.hasNext()) {  // 遍历参数，进行加到sopaObject上
	            e = it.next();
	            soapObject.addProperty(e.getKey(), e.getValue());     	
	        }
        }
        
        HttpTransportSE httpTransportSE = new HttpTransportSE(url, ACCESS_TIMEOUT);  // 初始化Http传输编码类，进行Soap信息传输
        httpTransportSE.debug = true;
        Object result = null;
        
        try {
			List<HeaderProperty> headerList = null;
			// When sessionId is set, the call carries the header Cookie: ASP.NET_SessionId=<id>;
			// otherwise a null header list is passed.
			if(sessionId!=null){  // 如果sessionId不为空，添加到Cookie中
				headerList = new ArrayList<HeaderProperty>();
				headerList.add(new HeaderProperty("Cookie", "ASP.NET_SessionId="+sessionId));
			}
        	httpTransportSE.call(soapAction, soapEnvelope, headerList);  // 执行
        	result = soapEnvelope.getResponse();  // 获取返回的结果
        } catch(SocketException e){
        	e.printStackTrace();
        	// SocketException时再试一次
        	requestNum ++;
        	// After a SocketException, this counter check gates one more call with the same
        	// envelope and cookie header. Errors from that second try are only printed and leave
        	// result null, and the counter is then reset to 0.
        	if(requestNum!=0){
        		try {
        			List<HeaderProperty> headerList = null;
        			if(sessionId!=null){  // 如果sessionid 不为空
        				headerList = new ArrayList<HeaderProperty>();
        				headerList.add(new HeaderProperty("Cookie", "ASP.NET_SessionId="+sessionId));
        			}
                	httpTransportSE.call(soapAction, soapEnvelope, headerList);  // 执行
                	result = soapEnvelope.getResponse();  // 获取返回的结果
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		} catch (XmlPullParserException e1) {
        			e1.printStackTrace();
        		}
        	}
        	requestNum = 0;
        } catch (Exception e) {
        	e.printStackTrace();
		} 
        
        Log.e(TAG, "###WebServices → result = " + result);
        
        return result;
	}
	private static int requestNum = 0;


	/**
	 * 使用新线程调用WS
	 * 
	 * @param ps
	 *            WS入参类
	 * @param callback
	 *            结果回调处理接口
	 */
	public static void callWS(WSParams ps, WSCallBack callback) {
		Thread thread = new Thread(new WSHelper(ps, callback));
		// Finished threads are dropped before the new one is added, so the list keeps only the
		// threads still alive at this call plus the new one.
		Iterator<Thread> it = list.iterator();
		while (it.hasNext()) {
			if (!it.next().isAlive()) {
				it.remove();
			}
		}
		list.add(thread);
		thread.start();  // 开启新线程
	}
	
	/**
	 * 停止所有NEW的线程
	 */
	public static void stopAllThread(){
		if(list!=null){
			for(int i=0; i<list.size(); i++){
				// This only interrupts each tracked thread, and run() never checks the interrupt
				// flag itself. The list is then emptied, so later callWS calls start from an empty
				// list.
				list.get(i).interrupt();
			}
		}
		list.clear();
	}
	
	/**
	 * 重载callWS方法，使用单线程池调用WS
	 * 
	 * @param ps
	 *            WS入参类
	 * @param callback
	 *            结果回调处理接口
	 */
	public static void callWSSingleThread(WSParams ps, WSCallBack callback) {
		pool.execute(new WSHelper(ps, callback));
	}

	/**
	 * 先判断当前网络，然后调用WS
	 * 
	 * @return 是否有网络
	 */
	public static boolean checkNetAndCallWS(Context context, WSParams ps, WSCallBack callback) {
		boolean isConnectNetwork = false;
		
		if(NetUtil.checkNetwork(context)){
			// This thread is not added to list, so stopAllThread does not reach it. Without a
			// network, only a toast is shown and no call is made.
			new Thread(new WSHelper(ps, callback)).start();
			isConnectNetwork = true;
		} else {
			Toast.makeText(context, R.string.wang_luo_bu_ke_yong, Toast.LENGTH_SHORT).show();
		}
		
		return isConnectNetwork;
	}

	/**
	 * 过滤返回特殊值（空字符串和"anyType{}"返回null）
	 */
	public static String filterValue(Object value) {
		String str = null;
		if (value != null) {
			str = value.toString();
			// For example, an empty element that ksoap prints as anyType{} and an empty string
			// both map to null, while any other value comes back as its toString().
			if ("".equals(str) || "anyType{}".equals(str)) {
				str = null;
			}
		}
		return str;
	}

	/**
	 * WS入参类，包含调用一个WebService方法的所有输入参数
	 */
	public static class WSParams {
		public String nameSpace;  // 命名空间
		public String methodName;  // 方法名
		public String url;  // WS路径
		public Map<String, Object> params;  // 参数列表

		public WSParams(String nameSpace, String methodName, String url, Map<String, Object> params) {
			this.nameSpace = nameSpace;
			this.methodName = methodName;
			this.url = url;
			this.params = params;
		}
	}

	/**
	 * WS回调处理接口
	 */
	public static interface WSCallBack {
		public void callBack(Object result);
	}

	@Override
	public void run() {
		// Exceptions thrown by the callback are caught and logged as well.
		try {
			Object result = WSHelper.callWebService(mPs.nameSpace, mPs.methodName, mPs.url, mPs.params);
			// callWebService returns null on failure, so in that case the callback receives null
			// rather than an exception.
			if (mCallback != null) {
				mCallback.callBack(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "WS callback failed", e);
		}

	}

}
