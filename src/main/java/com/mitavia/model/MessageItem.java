package com.mitavia.model;

/**
 * One user message; sendTime is in seconds and status "0" means unread.
 */
public class MessageItem {
	private String id;
	private String title;
	/**
	 * In seconds; multiply by 1000 for Java time in milliseconds.
	 */
	private String sendTime;
	private String msg;
	private String status;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getMsg() {
		return msg;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Lets a message be marked read locally.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
