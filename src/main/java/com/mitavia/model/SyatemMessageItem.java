/*
 * Holds one message entry of six text fields. Every field has a getter, but only msgStatus has a
 * setter, so status is the one value a caller can change through methods.
 */
package com.mitavia.model;

public class SyatemMessageItem {
	private String addTime;
	private String id;
	private String msgContent;
	private String msgStatus;
	private String msgTitle;
	private String msgType;
	public String getAddTime() {
		return addTime;
	}

	public String getId() {
		return id;
	}
	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}
}
