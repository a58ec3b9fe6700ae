package com.mitavia.model;

/**
 * One line of the home news ticker.
 */
public class scrollListItem {
	/**
	 * All three stay null until a reply is read into them.
	 */
	private String icon;
	private String title;
	private String url;

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
