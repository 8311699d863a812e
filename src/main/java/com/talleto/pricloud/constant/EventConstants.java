package com.talleto.pricloud.constant;

/**
 * 操作事件常量
 */
public class EventConstants {
	/** 连接失败 */
	public static final int CONNECT_FAILED = 0;
	/** 连接成功 */
	public static final int CONNECT_SUCCESS = 1;
	/** 设备上线 */
	public static final int DEVICE_UP = 2;
	/** 设备下线 */
	public static final int DEVICE_DOWN = 3;
	/** 设备返回数据 */
	public static final int DEVICE_DATA = 4;
	/** 异常 */
	public static final int EXECEPTION = 5;
	/** 尝试连接 */
	public static final int ATTEMP_CONNECT = 6;
	/** 设置设备信息 */
	public static final int SET_DEVICE_INFO = 7;
	/** 删除设备信息 */
	public static final int SET_DEVICE_DELETE = 8;
}
