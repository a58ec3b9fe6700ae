/*
 * Holds an int code, an int inValidity value and a string msg, each read-only through a getter.
 */
package com.mitavia.model;

public class RegistGuideMessageBean {
	private int code;
	private int inValidity;
	private String msg;

	public int getCode() {
		return code;
	}

	public int getInValidity() {
		return inValidity;
	}

	public String getMsg() {
		return msg;
	}
}
