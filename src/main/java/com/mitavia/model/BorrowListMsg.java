/*
 * Holds a response's integer return code and message string, read through getters.
 */
package com.mitavia.model;

public class BorrowListMsg {

	private int code;// 返回码
	private String msg;// 返回消息

	public String getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}
}
