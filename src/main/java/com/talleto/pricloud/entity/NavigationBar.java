package com.talleto.pricloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The native home screen's tabs as the server answers them; handed to MainActivity as an extra.
 */
public class NavigationBar implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultCode;
	private String msg;
	private List<Tab> data;

	public List<Tab> getData() {
		return data;
	}

	public static class Tab implements Serializable {
		private static final long serialVersionUID = 1L;

		private String name;
		/** "family", "door", "parking", "smarthome", "smartdevice", "unlock", "doorcall", "notice",
		 * "video", "control", or "h5" with url. */
		private String type;
		private String url;

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}
	}
}
