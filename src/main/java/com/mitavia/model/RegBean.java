/*
 * Holds an int code and a string msg behind getters, with the same shape as RandomBean.
 */
package com.mitavia.model;

public class RegBean {

	private int code;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}
}
