/*
 * Message type codes for smart-home device queries, control and scene modes. Constants without an
 * argument take their ordinal, so ELEC_GETDEVICE to ELEC_RETROOM are 0 to 5. The scene constants
 * are set explicitly to 8 to 11, which leaves 6 and 7 unused.
 */
package com.talleto.pricloud.uhomeusers;

import com.talleto.pricloud.uhomeusers.util.ByteConvert;

public enum Elec {
	/* 请求查询智能家居设备 */
	ELEC_GETDEVICE,
	/* 响应查询智能家居设备 */
	ELEC_RETDEVICE,
	/* 请求查询设备状态 */
	ELEC_GETSTATUS,
	/* 响应查询设备状态 */
	ELEC_RETSTATUS,
	/* 请求控制智能家居设备(/中控主机控制) */
	ELEC_CTRLDEVICE,
	/* 响应查询智能家居设备 <房间管理，设备分类 > */
	ELEC_RETROOM,
	/* 请求查询场景模式(获取智能常用面板) */
	ELEC_GETSCENCE(8),
	/* 响应查询场景模式 */
	ElEC_RETSCENCE(9),
	/* 激活场景模式 */
	ELEC_ACTIVESCENCE(10),
	/* 响应激活的场景模式 */
	ELEC_RETACTISCENE(11);

	private int typeValue;

	private Elec() {
		this.typeValue = this.ordinal();
	}

	private Elec(int typeValue) {
		this.typeValue = typeValue;
	}

	public int getValue() {
		return typeValue;
	}

	public byte[] getByteValue() {
		// ByteConvert.intTobyte turns the code into the byte form used on the wire.
		return ByteConvert.intTobyte(typeValue);
	}

}
