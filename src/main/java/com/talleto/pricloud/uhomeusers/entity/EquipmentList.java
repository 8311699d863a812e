package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.smarthome.entity.Equipment;

import java.util.List;

/**
 * The app server's equipment list: resultCode "0" on success, msg the text to show otherwise,
 * data the user's equipments.
 */
public class EquipmentList {
	private String resultCode;
	private String msg;
	private List<Equipment> data;

	public String getResultCode() {
		return resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public List<Equipment> getData() {
		return data;
	}
}
