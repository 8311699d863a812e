/*
 * Flattens the scenes, rooms and sub-devices of an EquipmentControlInfo into three public lists
 * for one device, plus a device ID that is set separately. The constructor copies each non-empty
 * source list and leaves the field null when the source is null or empty. It also filters the
 * sub-devices by their op_deviceType.
 */
package com.talleto.smarthome.entity;

import com.talleto.pricloud.uhomeusers.entity.EquipmentControlInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EqCtrModel implements Serializable {

	private static final long serialVersionUID = 6486910537160733538L;
	public String devID;

	public List<Scene> CurListScene;
	
	public List<Roomdev> CurListRoom;
	
	public List<Sondev> Cursondev;

	/**
	 * The argument and its getData() result must not be null, because getData() is called before
	 * any check.
	 */
	public EqCtrModel(EquipmentControlInfo soapObj) {
		if (null!=soapObj.getData().getScens()&&soapObj.getData().getScens().size()>0) {
				CurListScene = new ArrayList<Scene>();
				for (Scene scene : soapObj.getData().getScens()) {
					CurListScene.add(scene);
				}
		}
		
		if (null!=soapObj.getData().getRooms()&&soapObj.getData().getRooms().size()>0) {
			CurListRoom = new ArrayList<Roomdev>();
			for (Roomdev roomdev : soapObj.getData().getRooms()) {
				CurListRoom.add(roomdev);
			}
	}

		// 跳过以下设备类型的子设备
		if (null!=soapObj.getData().getSons()&&soapObj.getData().getSons().size()>0) {
			Cursondev = new ArrayList<Sondev>();
			for (Sondev sondev : soapObj.getData().getSons()) {
				// Kept types are all values outside 11 to 17, 20 and 24 to 27; for sons of types
				// 6, 11, 20 and 22, only 6 and 22 are kept. If every son is excluded, Cursondev is
				// an empty list rather than null.
				if (sondev.getOp_deviceType()!=11&&sondev.getOp_deviceType()!=12&&
						sondev.getOp_deviceType()!=13&&sondev.getOp_deviceType()!=14&&
						sondev.getOp_deviceType()!=15&&sondev.getOp_deviceType()!=16&&
						sondev.getOp_deviceType()!=17&&sondev.getOp_deviceType()!=20&&
						sondev.getOp_deviceType()!=24&&sondev.getOp_deviceType()!=25&&
						sondev.getOp_deviceType()!=26&&sondev.getOp_deviceType()!=27
						) {
					Cursondev.add(sondev);
				}
				
			}
	}
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public List<Scene> getCurListScene() {
		return CurListScene;
	}

	public void setCurListScene(List<Scene> curListScene) {
		CurListScene = curListScene;
	}

	public List<Roomdev> getCurListRoom() {
		return CurListRoom;
	}

	public void setCurListRoom(List<Roomdev> curListRoom) {
		CurListRoom = curListRoom;
	}

	public List<Sondev> getCursondev() {
		return Cursondev;
	}

	public void setCursondev(List<Sondev> cursondev) {
		Cursondev = cursondev;
	}

	private String validateValue(String value) {
		return (null == value || "".equals(value) || "anyType{}".equals(value)) ? null : value;
	}

}
