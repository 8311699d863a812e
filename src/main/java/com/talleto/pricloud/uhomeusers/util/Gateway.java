package com.talleto.pricloud.uhomeusers.util;

/**
 * Command codes of TP_ZNBOX (0x9000) packets exchanged with the infrared / smart-home gateway. The
 * command is the int at byte 48 of a request (after the 36-byte MD5 field) and at byte 12 of a
 * reply. Each request code XXX is answered with XXX_REP (request value + 1); CONNECT_OK and
 * DEV_ADD_OK are sent by the gateway unasked, SET_ALARM_TIME and Z1_FW_DEVDATA get no reply of their
 * own.
 * <p>
 * The tree gives these commands no numbers; the values below are this project's own table and the
 * gateway stand-in must use the same enum. Serves both the uhomeusers and the smarthome code (one
 * class for both names).
 */
public enum Gateway {
	/* 智能配置完成后网关上报 (name, regType, gateway ID) */
	CMD_ZNBOX_CONNECT_OK(0x0001),

	/* 红外按键: 发送/学习/改名/退出学习 */
	CMD_ZNBOX_IR(0x0010),
	CMD_ZNBOX_IR_REP(0x0011),
	/* 按遥控器ID获取红外按键信息 */
	CMD_ZNBOX_GET_IR(0x0012),
	CMD_ZNBOX_GET_IR_REP(0x0013),
	/* 获取已学习的按键 */
	CMD_ZNBOX_GET_IR_OK(0x0014),
	CMD_ZNBOX_GET_IR_OK_REP(0x0015),
	/* 获取红外遥控器列表 */
	CMD_ZNBOX_GET_IR_REMOTE(0x0016),
	CMD_ZNBOX_GET_IR_REMOTE_REP(0x0017),
	/* 清除遥控器的红外数据 */
	CMD_ZNBOX_CLR_IR_DATA(0x0018),
	CMD_ZNBOX_CLR_IR_DATA_REP(0x0019),
	/* 请求设备数据 */
	CMD_ZNBOX_Z1_FW_DEVDATA(0x001A),

	/* 场景 增加/改名/删除 */
	CMD_ZNBOX_SCENE(0x0020),
	CMD_ZNBOX_SCENE_REP(0x0021),
	/* 场景步骤(时序场景) */
	CMD_ZNBOX_GET_SCENE_SEQUENCE(0x0022),
	CMD_ZNBOX_GET_SCENE_SEQUENCE_REP(0x0023),
	CMD_ZNBOX_SCENE_SEQUENCE(0x0024),
	CMD_ZNBOX_SCENE_SEQUENCE_REP(0x0025),

	/* 外设 注册/修改/删除 */
	CMD_ZNBOX_DEV_SET(0x0030),
	CMD_ZNBOX_DEV_SET_REP(0x0031),
	/* 注册时新外设配对成功 */
	CMD_ZNBOX_DEV_ADD_OK(0x0032),
	/* 报警延时 */
	CMD_ZNBOX_GET_ALARM_TIME(0x0033),
	CMD_ZNBOX_GET_ALARM_TIME_REP(0x0034),
	CMD_ZNBOX_SET_ALARM_TIME(0x0035),

	/* 设备联动 */
	CMD_ZNBOX_GET_LINKAGE(0x0040),
	CMD_ZNBOX_GET_LINKAGE_REP(0x0041),
	CMD_ZNBOX_LINKAGE(0x0042),
	CMD_ZNBOX_LINKAGE_REP(0x0043),

	/* 定时任务 */
	CMD_ZNBOX_GET_TIMING(0x0050),
	CMD_ZNBOX_GET_TIMING_REP(0x0051),
	CMD_ZNBOX_TIMING(0x0052),
	CMD_ZNBOX_TIMING_REP(0x0053);

	private int typeValue;

	private Gateway(int typeValue) {
		this.typeValue = typeValue;
	}

	public int getValue() {
		return typeValue;
	}

	public byte[] getByteValue() {
		return ByteConvert.intTobyte(typeValue);
	}

}
