/*
 * Pairs a PublicCloudLoginS result with a NewUserInfoS result in one holder; both stay null until
 * set, and the accessors only store and return references.
 */
package com.talleto.pricloud.entity;

public class LoginInfoAll {
	PublicCloudLoginS o2oInfo1;
	NewUserInfoS o2oInfo2;
	public PublicCloudLoginS getO2oInfo1() {
		return o2oInfo1;
	}
	public void setO2oInfo1(PublicCloudLoginS o2oInfo1) {
		this.o2oInfo1 = o2oInfo1;
	}
	public NewUserInfoS getO2oInfo2() {
		return o2oInfo2;
	}
	public void setO2oInfo2(NewUserInfoS o2oInfo2) {
		this.o2oInfo2 = o2oInfo2;
	}
}
