/*
 * Holds the boot page response: a code and one item with an image, a link and a long modification
 * time, all exposed through getters only.
 */
package com.mitavia.model;

/**
 * 获取开机引导页面的接口
 * 
 */
public class BootPageBean {
	private int code;
	private BootPageItem msg;

	public int getCode() {
		return code;
	}

	public BootPageItem getMsg() {
		return msg;
	}

	public class BootPageItem {
		private String img;
		private String href;
		private long modifyTime;

		public String getImg() {
			return img;
		}

		public String getHref() {
			return href;
		}

		public long getModifyTime() {
			return modifyTime;
		}

	}
}
