package com.talleto.smarthome.entity;

import com.tutk.IOTC.Camera;

/**
 * A P2P camera of the user (name, UID, and the account and password that view it); the session
 * logs in with the UID and the password.
 */
public class P2PCamera extends Camera {
	private final String mUID;
	private final String mViewPwd;

	public P2PCamera(String name, String uid, String viewAcc, String viewPwd) {
		mUID = uid;
		mViewPwd = viewPwd;
	}

	public String getUID() {
		return mUID;
	}

	public String getPassword() {
		return mViewPwd;
	}
}
