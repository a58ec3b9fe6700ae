/*
 * Keeps an id and a title. Its accessors are named subChannelId and subTitleText but read and
 * write those same two fields.
 */
package com.mitavia.model;

public class WMPTitleMode {
	public String id;
	public String title;

	public String getSubTitleText() {
		return title;
	}

	public void setSubTitleText(String subTitleText) {
		this.title = subTitleText;
	}

	public String getSubChannelId() {
		return id;
	}

	public void setSubChannelId(String subChannelId) {
		this.id = subChannelId;
	}
}
