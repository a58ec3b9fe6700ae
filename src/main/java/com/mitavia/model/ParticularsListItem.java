package com.mitavia.model;

/**
 * One bid record, shown as is.
 */
public class ParticularsListItem {
	/**
	 * All three are kept as text, so values show exactly as the server wrote them.
	 */
	private String userName;
	private String money;
	private String time;

	public String getUserName() {
		return userName;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}
}
