/*
 * Holds the web service address parts, the SOAP namespace and the method names as mutable static
 * strings.
 */
package com.talleto.smarthome.ws;

/**
 * WebServices配置信息
 * 
 */
public class WSConfig {
	/**
	 * WS_URL and WS_STOKEN_VALUE have no initializer, so they are null until assigned.
	 */
	public static String WS_URL;
	public static String WS_STOKEN_VALUE;
	/** Scheme and host of the web service; the system property server.url points it elsewhere. */
	public static String DEFAULT_DOMAIN = System.getProperty("server.url", "http://smarthome.example");
	public static String WS_PATH = "/webservice/phoneapi.asmx";  // WS路径
	public static String WS_TOKEN = "token";  // WS令牌
	/**
	 * WSHelper.callWebService builds the SOAPAction by plain concatenation, so with
	 * InsertEquipment the action is this namespace followed directly by the method name. The
	 * trailing slash is what separates the two.
	 */
	public static String NAMESPACE = "http://ws.smarthome.example/";  // 命名空间
	public static String METHOD_NAME_INSERTEQUIPMENT = "InsertEquipment";  // 方法：InsertEquipment
	public static String METHOD_NAME_UPDATEEQUIPMENT = "UpdateEquipment";
	public static String METHOD_NAME_DELETEEQUIPMENT = "DeleteEquipment";
	public static String METHOD_NAME_SEARCHEQUIPMENT = "SearchEquipment";
	public static String METHOD_NAME_SEARCHDEVALLINFO = "SearchDevAllInfo";
	public static String METHOD_NAME_CONTROLSONDEV = "ControlSonDev";
	public static String METHOD_NAME_CONTROLSENCE = "ControlSence";
	public static String METHOD_NAME_SEARCHWARLOG = "SearchWarLog";


}
