package com.talleto.smarthome.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 场景实体类
 */
public class Scene implements Serializable {
	private static final long serialVersionUID = 4168825243373340232L;
	/**
	 * 场景中用来保存被选中的状态
	 */
	private boolean isSelected = false;
	/**
	 * 场景所属设备ID
	 */
	public String sceneDevID;
	/**
	 * 场景ID
	 */
	public String sceneID;
	/**
	 * 场景名称
	 */
	public String sceneName;
	
	public Scene() {
		
	}
	
	/**
	 * The SOAP record does not carry isSelected, so it starts false. Empty elements become null.
	 */
	public Scene(SoapObject soapObj) {
		sceneDevID= validateValue(soapObj.getPropertyAsString("SceneDevID"));
		sceneID= validateValue(soapObj.getPropertyAsString("SceneID"));
		sceneName =validateValue(soapObj.getPropertyAsString("SceneName"));
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getSceneDevID() {
		return sceneDevID;
	}
	public void setSceneDevID(String sceneDevID) {
		this.sceneDevID = sceneDevID;
	}
	public String getSceneID() {
		return sceneID;
	}
	public void setSceneID(String sceneID) {
		this.sceneID = sceneID;
	}
	public String getSceneName() {
		return sceneName;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	
	private String validateValue(String value) {
		if (value == null || "".equals(value) || "anyType{}".equals(value)) {
			return null;
		} else {
			return value;
		}
	}
	
	/**
	 * Scenes are equal when their sceneID strings match. A null sceneID, which the SOAP constructor
	 * leaves for an empty SceneID element, matches only another null sceneID. Arguments that are not
	 * a Scene compare unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (obj != null && obj instanceof Scene) {
			Scene o = (Scene)obj;
			result = o.getSceneID() == null ? this.getSceneID() == null
					: o.getSceneID().equals(this.getSceneID());
		} else {
			result = super.equals(obj);
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		return sceneID == null ? 0 : sceneID.hashCode();
	}
	
}
