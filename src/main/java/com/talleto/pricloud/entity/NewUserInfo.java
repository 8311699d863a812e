/*
 * Holds a response with a success flag, a numeric code, a message and a nested Data record that
 * carries a token, a House and a PriRoomView. The accessors only store and return references, and
 * every field keeps its default (null, false or 0) until its setter runs.
 */
package com.talleto.pricloud.entity;

import com.velravan.entity.House;
import com.velravan.entity.PriRoomView;

public class NewUserInfo {
	private boolean State;
	private int Code;
	private String Msg;
	private Data Data;
	public void setState(boolean State){
		this.State=State;
	}
	public boolean getState(){
		return this.State;
	}
	public void setCode(int Code){
		this.Code=Code;
	}
	public int getCode(){
		return this.Code;
	}
	public void setMsg(String Msg){
		this.Msg=Msg;
	}
	public String getMsg(){
		return this.Msg;
	}
	public void setData(Data Data){
		this.Data=Data;
	}
	public Data getData(){
		return this.Data;
	}
	/**
	 * Non-static inner class, so each Data instance needs an enclosing NewUserInfo to be created.
	 */
	public class Data{
		private String Token;
	 	private House House;
	    private PriRoomView PriRoomView;
	    public void setToken(String Token){
	    	this.Token=Token;
	    }
	    public String getToken(){
	    	return this.Token;
	    }
	    public void setHouse(House House){
	    	this.House=House;
	    }
	    public House getHouse(){
	    	return this.House;
	    }
	    public void setPriRoomView(PriRoomView PriRoomView){
	    	this.PriRoomView=PriRoomView;
	    }
	    public PriRoomView getPriRoomView(){
	    	return this.PriRoomView;
	    }	
	}

}
