/*
 * Same shape as RandomBean, except that msg is an int, so it defaults to 0 rather than null.
 */
package com.mitavia.model;

public class RandomBeanInt {

	private int code;
	private int msg;

	public int getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}
}
