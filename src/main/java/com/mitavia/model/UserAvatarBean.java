/*
 * Carries a result code and a list of picResponse entries, each with picture id, uid and url text.
 * Every field is private and is read only through getters.
 */
package com.mitavia.model;

import java.util.List;

public class UserAvatarBean {

	private int code;
	private  List<picResponse> picResponse;

	public int getCode() {
		return code;
	}

	public List<picResponse> getPicResponse() {
		return picResponse;
	}


	public class picResponse{
		private String picId;
		public String getPicId() {
			return picId;
		}
		public String getUid() {
			return uid;
		}
		public String getUrl() {
			return url;
		}
		private String uid;
		private String url;
	}
}
