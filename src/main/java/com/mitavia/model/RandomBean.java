/*
 * Holds an int code and a string msg, both private and exposed only through getters.
 */
package com.mitavia.model;

public class RandomBean {

	private int code;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}
}
