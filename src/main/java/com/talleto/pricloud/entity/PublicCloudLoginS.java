package com.talleto.pricloud.entity;

import com.velravan.entity.Login;
import com.velravan.entity.LoginS;

/**
 * Public-cloud part of the login answer (lower-case keys): state, code, msg and data.
 */
public class PublicCloudLoginS {
	private boolean state;
	private int code;
	private String msg;
	private LoginS data;

	public boolean isState() {
		return state;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public LoginS getData() {
		return data;
	}

	/**
	 * The answer as the app keeps it in GlobalUtils.login: the house copied into a House, and the
	 * private host.
	 */
	public Login getLogindata() {
		Login login = new Login();
		login.setHouse(data.getLoginHouse());
		login.cast(data);
		return login;
	}
}
