/*
 * Holds a HouseS, a host string and a token, and converts the HouseS into a House on request
 * through getLoginHouse.
 */
package com.velravan.entity;

public class LoginS{
	private HouseS house;
	private House loginhouse;
	private String privateHost;
	private String token;

    public String getPrivateHost() {
        return privateHost;
    }

    public void setPrivateHost(String privateHost) {
        this.privateHost = privateHost;
    }

    public void setHouse(HouseS House){
		this.house = House;
	}
	public HouseS getHouse(){
		return this.house;
	}
	/**
	 * Builds a fresh House on every call by copying each field from the HouseS one setter at a
	 * time, stores it in loginhouse and returns it. setHouse must be called first, because a null
	 * house throws NullPointerException on the first copy.
	 */
	public House getLoginHouse(){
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
		loginhouse.setQQ(house.getQq());
		loginhouse.setHeadImage(house.getHeadImage());
		loginhouse.setIdentityNo(house.getIdentityNo());
		loginhouse.setBirthDay(house.getBirthDay());
		loginhouse.setNickName(house.getNickName());
		loginhouse.setCreator(house.getCreator());
		loginhouse.setUHomePassword(house.getPassword());
		loginhouse.setIdentityType(house.getIdentityType());
		loginhouse.setAudited(house.isAudited());
		loginhouse.setAccountSid(house.getAccountSid());
		loginhouse.setDefaultRoomId(house.getDefaultRoomId());
		loginhouse.setAutoLock(house.isAutoLock());

		return loginhouse;
	}
	public String getToken() { return token; } // 令牌
	public void setToken(String token) { this.token = token; }

	/**
	 * Labelled Login, as in Login.toString, and it also needs house to be set; token is not
	 * printed.
	 */
	@Override
	public String toString() {
		return "Login{" +
				"privateHost='" + privateHost + '\'' +
				", House=" + house.toString() +
				'}';
	}
}
