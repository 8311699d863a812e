package com.talleto.pricloud.entity;

/**
 * What an H5 page asks to share to WeChat: picture, text, title and link.
 */
public class WxShareInfo {
	private String imgUrl;
	private String descContent;
	private String shareTitle;
	private String lineLink;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDescContent() {
		return descContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getLineLink() {
		return lineLink;
	}
}
