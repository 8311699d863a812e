/*
 * Holds a response with state, code, message and a nested Data record whose house is a HouseS.
 * getLoginHouse converts that HouseS into a House field by field. Fields are lowercase here while
 * the setter parameters stay capitalized.
 */
package com.talleto.pricloud.entity;

import com.velravan.entity.House;
import com.velravan.entity.HouseS;
import com.velravan.entity.PriRoomViewS;

public class NewUserInfoS {
	private boolean state;
	private int code;
	private String msg;
	private Data data;
	public void setState(boolean State){
		this.state=State;
	}
	public boolean getState(){
		return this.state;
	}
	public void setCode(int Code){
		this.code=Code;
	}
	public int getCode(){
		return this.code;
	}
	public void setMsg(String Msg){
		this.msg=Msg;
	}
	public String getMsg(){
		return this.msg;
	}
	public void setData(Data Data){
		this.data=Data;
	}
	public Data getData(){
		return this.data;
	}
	public class Data{
		/**
		 * Rebuilt and overwritten by every getLoginHouse call; no setter fills it.
		 */
		private House loginhouse;
		private String token;
	 	private HouseS house;
	    private PriRoomViewS priRoomView;
	    private String privateHost;
	    public String getPrivateHost() {
			return privateHost;
		}
		public void setPrivateHost(String privateHost) {
			this.privateHost = privateHost;
		}
		public void setToken(String Token){
	    	this.token=Token;
	    }
	    public String getToken(){
	    	return this.token;
	    }
	    public void setHouse(HouseS House){
	    	this.house=House;
	    }
	    public HouseS getHouse(){
	    	return this.house;
	    }
	    /**
	     * Creates a fresh House from the current house on each call, so changes to the returned
	     * object never reach house, and each call replaces the earlier result held in loginhouse.
	     * Throws NullPointerException if house has not been set.
	     */
	    public  House getLoginHouse(){
	    	loginhouse = new House();
	    	loginhouse.setName(house.getName());
	    	loginhouse.setID(house.getId());
	    	loginhouse.setMobile(house.getMobile());
	    	loginhouse.setAccount(house.getAccount());
	    	loginhouse.setPassword(house.getPassword());
	    	loginhouse.setAddress(house.getAddress());
	    	loginhouse.setRegMethod(house.getRegMethod());
	    	loginhouse.setLastModifyTime(house.getLastModifyTime());
	    	loginhouse.setGender(house.getGender());
	    	loginhouse.setMail(house.getMail());
	    	// Accessor spellings differ between the two types (getQq to setQQ, getId to setID), so
	    	// a field added to HouseS must be mapped here by hand.
	    	loginhouse.setQQ(house.getQq());
	    	loginhouse.setHeadImage(house.getHeadImage());
	    	loginhouse.setIdentityNo(house.getIdentityNo());
	    	loginhouse.setBirthDay(house.getBirthDay());
	    	loginhouse.setNickName(house.getNickName());
	    	loginhouse.setCreator(house.getCreator());
	    	// The HouseS password is copied into both Password and UHomePassword, so both hold the
	    	// same value.
	    	loginhouse.setUHomePassword(house.getPassword());
	    	loginhouse.setIdentityType(house.getIdentityType());
	    	loginhouse.setAudited(house.isAudited());
	    	loginhouse.setAccountSid(house.getAccountSid());
	    	loginhouse.setDefaultRoomId(house.getDefaultRoomId());
	    	loginhouse.setAutoLock(house.isAutoLock());
	    	return loginhouse;
	    }
	    public void setPriRoomView(PriRoomViewS PriRoomView){
	    	this.priRoomView=PriRoomView;
	    }
	    public PriRoomViewS getPriRoomView(){
	    	return this.priRoomView;
	    }	
	}
}
