/*
 * Pairs a string status code with an InviteFriendInfoBean payload, both read through plain getters
 * that return the fields unchanged.
 */
package com.mitavia.model;

public class InviteFriendBean {
	public String code;
	public InviteFriendInfoBean msg;
	public String getCode() {
		return code;
	}
	public InviteFriendInfoBean getMsg() {
		return msg;
	}
}
