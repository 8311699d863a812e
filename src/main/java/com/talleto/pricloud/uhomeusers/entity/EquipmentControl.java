/*
 * Reads a device id and three nested lists from a ksoap2 SoapObject, turning each list child into
 * an object with the Scene, Roomdev or Sondev constructor. The three lists are built the same way.
 * Each stays null when its source has no children, so callers must check for null as well as for
 * emptiness.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;
import com.talleto.smarthome.entity.Roomdev;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.Sondev;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class EquipmentControl implements Serializable{

	private static final long serialVersionUID = 5847815442739234220L;
	
	/**
	 * Leaves devID and all three lists null.
	 */
	public EquipmentControl(){
		
	}
	
	public EquipmentControl(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		} else {
			
			this.devID = TcStrUtil.validateValue(soapObj.getPropertyAsString("DevID"));
			SoapObject sobj = (SoapObject) soapObj.getProperty("CurListScene");
			int count = sobj.getPropertyCount();
			// The list is created only when there is at least one child; with zero children
			// CurListScene stays null rather than empty.
			if (count > 0) {
				CurListScene = new ArrayList<Scene>();
				for (int i = 0; i < count; i++) {
					// The cast sits outside the try, so a child that is not a SoapObject throws
					// out of the constructor. A failure inside new Scene is only printed, and that
					// child is skipped; three children with one failing give a list of two.
					SoapObject sb = (SoapObject) sobj.getProperty(i);
					try {
						Scene meial = new Scene(sb);
						CurListScene.add(meial);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Rooms, and after them devices, follow the same pattern as scenes: a null list for
			// zero children, and a failing child printed and skipped.
			SoapObject sobj_room = (SoapObject) soapObj.getProperty("CurListRoom");
			int count_room = sobj_room.getPropertyCount();
			if (count_room > 0) {
				CurListRoom = new ArrayList<Roomdev>();
				for (int i = 0; i < count_room; i++) {
					SoapObject sb = (SoapObject) sobj_room.getProperty(i);
					try {
						Roomdev meial = new Roomdev(sb);
						CurListRoom.add(meial);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			SoapObject sobj_equipment = (SoapObject) soapObj.getProperty("Cursondev");
			int count_equipment = sobj_equipment.getPropertyCount();
			if (count_equipment > 0) {
				Cursondev = new ArrayList<Sondev>();
				for (int i = 0; i < count_equipment; i++) {
					SoapObject sb = (SoapObject) sobj_equipment.getProperty(i);
					try {
						Sondev meial = new Sondev(sb);
						Cursondev.add(meial);
					} catch (Exception e) {
						e.printStackTrace();
					}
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

	/**
	 * These fields are public, so callers can read or replace them without going through the
	 * setters.
	 */
	public String devID;
	public List<Scene> CurListScene;
	public List<Roomdev> CurListRoom;
	public List<Sondev> Cursondev;
	
	
}
