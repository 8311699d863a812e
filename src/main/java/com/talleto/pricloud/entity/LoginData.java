package com.talleto.pricloud.entity;

/**
 * The O2O user-info answer: resultCode "0" on success, the token and smart-home name, and the user.
 */
public class LoginData {
	private String resultCode;
	private String msg;
	private String token;
	private String idnName;
	private Data data;

	public String getResultCode() {
		return resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	public String getIdnName() {
		return idnName;
	}

	public Data getData() {
		return data;
	}

	/** The logged-in user, as MyApplication keeps it. */
	public static class Data {
		private String mobile;
		private String pwd;
		private String aname;
		private String token;
		private String account;

		public String getMobile() {
			return mobile;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getAname() {
			return aname;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getAccount() {
			return account;
		}
	}
}
