/*
 * Banner ad response: a code and a list of items, each holding an image URL and the link it opens.
 * msg is public and also returned by getMsg; it is null until it is set.
 */
package com.mitavia.model;

import java.util.List;

/**
 * Banner ads: each item is an image URL and the link opened on tap.
 */
public class ADBean {

	private int code;
	public List<ADItemBean> msg;

	public List<ADItemBean> getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "ADBean [code=" + code + ", msg=" + msg + "]";
	}

	public static class ADItemBean {
		private String imageURL;
		private String url;

		public String getImageURL() {
			return imageURL;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "ADItemBean [imageURL=" + imageURL + ", url=" + url + "]";
		}
	}
}
