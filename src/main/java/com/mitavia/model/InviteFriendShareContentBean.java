package com.mitavia.model;

import java.io.Serializable;

/**
 * What an invite share sends: title, sub title, image and link.
 */
public class InviteFriendShareContentBean implements Serializable {
	/**
	 * Serializable so it can travel in an Intent or Bundle.
	 */
	private String title;
	private String subTitle;
	private String imageUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}
}
