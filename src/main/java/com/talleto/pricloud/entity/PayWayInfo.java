package com.talleto.pricloud.entity;

import java.io.Serializable;

/**
 * A pay way offered on the pay screens: id ("2" Alipay, "3" WeChat, "10" cash on delivery), name,
 * and whether it is the chosen one.
 */
public class PayWayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String zid;
	private String zmc;
	private boolean isChecked;

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getZmc() {
		return zmc;
	}

	public void setZmc(String zmc) {
		this.zmc = zmc;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
