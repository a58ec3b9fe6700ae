package com.mitavia.model;

/**
 * Project detail reply (request 19).
 */
public class ProjectBean {
	/**
	 * Has no setter and no initial value, so it is null until a reply is read into it.
	 */
	private ProjectMsg msg;

	public ProjectMsg getMsg() {
		return msg;
	}
}
