/*
 * Shared call-protocol constants and mutable call state for the intercom client. The byte-array
 * constants are four-byte codes grouped by use: packet types, call commands and replies, proxy
 * flags, device types and video formats. The string constants name call events. Because groups
 * reuse the same bytes, for example {0, 0, 0, 0} is TP_CALL, CMD_CALL, TYPE_CENTER,
 * VIDEO_TYPE_H264 and NOT_TRANS_BY_CENTER, a value can only be read by knowing which group the
 * caller means. The non-final statics are program-wide state that any class can read and
 * overwrite.
 */
package com.talleto.pricloud.uhomeusers;

public class CallParameters {

	/**
	 * 对服务器视频配置信息状态
	 */
	public static int VIDEO_CONFIG_LENGTH = 0;
	/**
	 * Starts empty; VIDEO_CONFIG_LENGTH is a separate field, so a writer has to set both fields
	 * together to keep them consistent.
	 */
	public static byte[] VIDEO_CONFIG_DATA = new byte[0];
	public static boolean isCorrectAddress = false;// 判断获取的地址是否正确
	public static boolean isSendCallOver = true;// 判断是否已发挂断命令
	public static boolean isVideoConfigSendSuccess = false;// 判断是否已发视频配置

	/**
	 * 与服务器通 设备登录标识
	 */
	public static boolean CALL_BUSY = false;// 是否在忙
	/**
	 * 代理标识
	 */
	public static final byte[] TRANS_BY_CENTER = { 1, 0, 0, 0 };// 流媒体由中心传输(代理)
	/**
	 * Same bytes as TP_CALL, CMD_CALL and TYPE_CENTER, so this flag cannot be told apart from
	 * those values by its bytes alone.
	 */
	public static final byte[] NOT_TRANS_BY_CENTER = { 0, 0, 0, 0 };// 非中心传输
	/**
	 * 发包类型
	 */
	// 透传相关
	public static final byte[] TP_CALL = { 0, 0, 0, 0 };// 对外呼测试发包类型
	/**
	 * In these packet types the second byte varies as well as the first, so comparisons must cover
	 * the whole array, not just byte 0.
	 */
	public static final byte[] TP_TRANCMDBYSRV = { 13, 2, 0, 0 };// 服务器透传信令包
	public static final byte[] TP_DEVCHECK = { 3, 2, 0, 0 };// 登录验证包
	public static final byte[] TP_BURROW = { 21, 0, 0, 0 };// 穿透包
	public static final byte[] TP_NATBURROW = { 1, 2, 0, 0 };// NAT
	public static final byte[] TP_GETUSERIP = { 16, 0, 0, 0 };// 获取对方IP
	public static final byte[] TP_VIDEO_CONFIG = { 0, 6, 0, 0 };// 视频配置信息交换包
	// 流数据
	public static final byte[] TP_TRANSRTP = { 14, 2, 0, 0 };// 从服务器发送RTP包
	// 密码
	public static final byte[] TP_VERIFYPWD = { 17, 0, 0, 0 };// 户户呼时开锁密码验证包优盾协议
	/**
	 * 通话命令
	 */
	public static final byte[] CMD_CALL = { 0, 0, 0, 0 };// 呼叫
	/**
	 * CMD_ values have 0 as their second byte, while answer, maintenance and household-call codes
	 * below have 1 there; CMD_CALL matches TP_CALL byte for byte.
	 */
	public static final byte[] CMD_TALK = { 2, 0, 0, 0 };// 通话
	public static final byte[] CMD_OVER = { 3, 0, 0, 0 };// 通话结束
	public static final byte[] CMD_UNLOCK = { 4, 0, 0, 0 };// 开锁
	public static final byte[] ASW_OK = { 0, 1, 0, 0 };// 应答呼叫
	public static final byte[] ASW_FAIL = { 1, 1, 0, 0 };// 应答呼叫失败
	public static final byte[] MNT_OK = { 2, 1, 0, 0 };// 维护授权
	public static final byte[] MNT_BUSY = { 3, 1, 0, 0 };// 维护忙
	public static final byte[] MNT_VERFAIL = { 4, 1, 0, 0 };// 维护验证失败
	public static final byte[] MNT_REFUSE = { 5, 1, 0, 0 };// 维护拒绝
	/**
	 * Household-call codes are not in numeric order: transcall is 7, over is 8, talk is 9, and the
	 * permitted and denied answers are 16 and 17.
	 */
	public static final byte[] CMD_TRANSCALL = { 7, 1, 0, 0 };// 户户呼
	public static final byte[] ASW_TRANSCALL_PERMITTED = { 16, 1, 0, 0 };// 户户呼允许
	public static final byte[] ASW_TRANSCALL_DENIED = { 17, 1, 0, 0 };// 户户呼不允许
	public static final byte[] CMD_TRANSTALK = { 9, 1, 0, 0 };// 户户呼通话
	public static final byte[] CMD_TRANSOVER = { 8, 1, 0, 0 };// 户户呼挂断
	/**
	 * 设备类型
	 */
	public static final byte[] TYPE_CENTER = { 0, 0, 0, 0 };// 中心
	/**
	 * Device type codes run 0 to 8 in the first byte; TYPE_DOOR has the same bytes as
	 * TRANS_BY_CENTER and VIDEO_TYPE_MPEG4.
	 */
	public static final byte[] TYPE_DOOR = { 1, 0, 0, 0 };// 门前机
	public static final byte[] TYPE_XC = { 2, 0, 0, 0 };// 门前机
	public static final byte[] TYPE_USER = { 3, 0, 0, 0 };// 用户机
	public static final byte[] TYPE_REMOTE = { 4, 0, 0, 0 };// handphone
	public static final byte[] TYPE_XCDOOR = { 5, 0, 0, 0 };// 小门口
	public static final byte[] TYPE_FDOOR = { 6, 0, 0, 0 };
	public static final byte[] TYPE_ZNBOX = { 7, 0, 0, 0 };// 智能盒
	public static final byte[] TYPE_NETRF = { 8, 0, 0, 0 };// 网络遥控
	/**
	 * Java bytes are signed, so -1 is 0xFF and every bit in all four bytes is set.
	 */
	public static final byte[] TYPE_ALL = { -1, -1, -1, -1 };// 所有类
	/**
	 * 视频格式
	 */
	public static final byte[] VIDEO_TYPE_H264 = { 0, 0, 0, 0 };
	public static final byte[] VIDEO_TYPE_MPEG4 = { 1, 0, 0, 0 };
	/**
	 * Two-byte values with the low byte first: 64 + 1 × 256 = 320.
	 */
	public static final byte[] VIDEO_WIDTH = { 64, 1 };// 320
	/**
	 * The signed byte -16 is 0xF0, which is 240 unsigned, and the high byte is 0, so the value is
	 * 240.
	 */
	public static final byte[] VIDEO_HEIGHT = { -16, 0 };// 240
	/**
	 * 呼叫类型
	 */
	public static final String CALLTYPE_CENTER = "udpCallCenter";// 呼叫中心
	/**
	 * Event names are plain strings, so whatever compares them must match these exact spellings,
	 * including the "udp" prefix.
	 */
	public static final String CALLTYPE_DOOR = "udpCallDoor";// 呼叫门
	public static final String CALLTYPE_USER = "udpCallUser";// 呼叫用户
	public static final String CALLTYPE_CALL_PERMITTED = "udpCallPermitted";// 呼叫接通
	public static final String CALLTYPE_CALL_DENIED = "udpCallDenied";// 呼叫被拒
	public static final String CALLTYPE_CALL_TALK = "udpCallTalk";// 呼叫通话
	public static final String CALLTYPE_CALL_OVER = "udpCallOver";// 呼叫挂断
	public static final String CALLTYPE_CALL_UNLOCK = "udpUnlock";// 门开锁
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL = "udpOneHomeTwoDevCall";// 户户呼
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_PERMITTED = "udpOneHomeTwoDevCallPermitted";// 户户呼接通
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_DENIED = "udpOneHomeTwoDevCallDenied";// 户户呼被拒
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_TALK = "udpOneHomeTwoDevCallTalk";// 户户呼一方摘机
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_OVER = "udpOneHomeTwoDevCallOver";// 户户呼被方挂断
}
