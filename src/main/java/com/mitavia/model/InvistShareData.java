/*
 * Holds a response code and an invite share message, which toString prints.
 */
package com.mitavia.model;

public class InvistShareData {
	public int code;
	public InviteFriendShareContentBean msg;

	@Override
	public String toString() {
		return "InvistShareData [code=" + code + ", msg=" + msg + "]";
	}

}
