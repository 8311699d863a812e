/*
 * Holds a response with a result code, a page index, a message, a token and a nested data record,
 * all kept as strings. The accessors only store and return references.
 */
package com.talleto.pricloud.entity;

public class UpdateInfo {
	/**
	 * The result code and page index are strings, so compare them with equals and parse them
	 * before any numeric use.
	 */
	private String resultCode;
	private String pageIndex;
	private String msg;
	/**
	 * The field and its lowercase type share the name data; the type refers to the inner class
	 * below.
	 */
	private data data;
	private String token;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public data getData() {
		return data;
	}
	public void setData(data data) {
		this.data = data;
	}
	
	/**
	 * Non-static inner class of ten string fields, so an instance needs an enclosing UpdateInfo.
	 * Every field stays null until its setter runs.
	 */
	public class data{
		private String aid;
		private String app;
		private String appbb;
		private String appvr;
		private String atime;
		private String uid;
		private String aleve;
		private String vcontent;
		private String vurl;
		private String zt;
		public String getVcontent() {
			return vcontent;
		}
		public void setVcontent(String vcontent) {
			this.vcontent = vcontent;
		}
		public String getVurl() {
			return vurl;
		}
		public void setVurl(String vurl) {
			this.vurl = vurl;
		}
		public String getZt() {
			return zt;
		}
		public void setZt(String zt) {
			this.zt = zt;
		}
		public String getAid() {
			return aid;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public String getApp() {
			return app;
		}
		public void setApp(String app) {
			this.app = app;
		}
		public String getAppbb() {
			return appbb;
		}
		public void setAppbb(String appbb) {
			this.appbb = appbb;
		}
		public String getAppvr() {
			return appvr;
		}
		public void setAppvr(String appvr) {
			this.appvr = appvr;
		}
		public String getAtime() {
			return atime;
		}
		public void setAtime(String atime) {
			this.atime = atime;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getAleve() {
			return aleve;
		}
		public void setAleve(String aleve) {
			this.aleve = aleve;
		}
	}
}
