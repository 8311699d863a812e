/*
 * Pairs a House with a host string. cast copies only privateHost from a LoginS, so House must be
 * set separately, and toString throws NullPointerException while House is null.
 */
package com.velravan.entity;

public class Login{
	private House House;
	private String privateHost;

	public String getPrivateHost() {
		return privateHost;
	}

	public void setPrivateHost(String privateHost) {
		this.privateHost = privateHost;
	}

	public void setHouse(House House){
		this.House = House;
	}
	public House getHouse(){
		return this.House;
	}

	public void cast(LoginS s){
		setPrivateHost(s.getPrivateHost());
	}

	@Override
	public String toString() {
		return "Login{" +
				"privateHost='" + privateHost + '\'' +
				", House=" + House.toString() +
				'}';
	}
}
