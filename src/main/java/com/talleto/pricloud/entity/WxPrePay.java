package com.talleto.pricloud.entity;

import java.io.Serializable;

/**
 * Prepay details sent with a pay call: client ip, amount in fen, trade type ("APP") and app ("4").
 */
public class WxPrePay implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ip;
	private String total_fee;
	private String trade_type;
	private String app;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}
}
