/*
 * Holds a timed task's ID, status, hour, minute, second, cycle text and scene ID as a serializable
 * bean. The setters store values as given and do not check that hour, minute or second fall within
 * clock ranges.
 */
package com.talleto.smarthome.entity;

import java.io.Serializable;

/**
 * 定时任务
 *
 */
public class TimeTaskInfo implements Serializable {
	private static final long serialVersionUID = 8507998399109669335L;
	/**
	 * 定时任务ID
	 */
	private int TaskID;
	/**
	 * 定时任务状态
	 */
	private int TaskStatus;
	/**
	 * 时
	 */
	private int Time_H;
	/**
	 * 分
	 */
	private int Time_M;
	/**
	 * 秒
	 */
	private int Time_S;
	/**
	 * 周期
	 */
	private String Cyclic;
	/**
	 * 场景ID
	 */
	private int SceneID;
	
	public int getTaskID() {
		return TaskID;
	}
	public void setTaskID(int taskID) {
		TaskID = taskID;
	}
	public int getTaskStatus() {
		return TaskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		TaskStatus = taskStatus;
	}
	public int getTime_H() {
		return Time_H;
	}
	public void setTime_H(int time_H) {
		Time_H = time_H;
	}
	public int getTime_M() {
		return Time_M;
	}
	public void setTime_M(int time_M) {
		Time_M = time_M;
	}
	public int getTime_S() {
		return Time_S;
	}
	public void setTime_S(int time_S) {
		Time_S = time_S;
	}
	public String getCyclic() {
		return Cyclic;
	}
	public void setCyclic(String cyclic) {
		Cyclic = cyclic;
	}
	public int getSceneID() {
		return SceneID;
	}
	public void setSceneID(int sceneID) {
		SceneID = sceneID;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result;
		// Equality rests on TaskID alone, so two tasks with TaskID 7 are equal even if their times
		// or scenes differ. Arguments that are not a TimeTaskInfo, including null, fall to
		// Object's identity check and compare unequal.
		if (obj != null && obj instanceof TimeTaskInfo) {
			TimeTaskInfo o = (TimeTaskInfo)obj;
			result = o.getTaskID() == this.getTaskID();
		} else {
			result = super.equals(obj);
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		// Returns TaskID itself, which keeps it consistent with equals; task 7 hashes to 7.
		return TaskID;
	}
	
}
