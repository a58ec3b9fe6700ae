/*
 * Holds a payload of title and content text beside a string code; toString prints only the
 * payload.
 */
package com.mitavia.model;

// 邀请好友 的说明
public class InviteFriendGuideBean {
	public InviteFriendGuideInfoBean msg;
	public String code;
	/**
	 * Non-static inner class, so creating one needs an enclosing InviteFriendGuideBean instance.
	 */
	public class InviteFriendGuideInfoBean {
		public String  title;
		public String  content;
	}
	@Override
	public String toString() {
		return "InviteFriendGuideBean [msg=" + msg + "]";
	}
}
