package com.mitavia.model;

/**
 * Update check reply: code 0 means a new version is offered at url.
 */
public class UpDataBean {
	/**
	 * An unset code is 0, which already reads as an update being offered.
	 */
	private int code;
	private String url;

	public int getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}
}
