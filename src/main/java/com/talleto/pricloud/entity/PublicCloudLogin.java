package com.talleto.pricloud.entity;

import com.velravan.entity.Login;

/**
 * Public-cloud part of the login as the H5 login page hands it over (capitalised keys, as
 * NewUserInfo); only Data is read.
 */
public class PublicCloudLogin {
	private Login Data;

	public Login getData() {
		return Data;
	}
}
