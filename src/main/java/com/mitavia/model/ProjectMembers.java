/*
 * Holds one user name in a private field that has only a getter and no setter.
 */
package com.mitavia.model;

public class ProjectMembers {
	private String userName;

	public String getUserName() {
		return userName;
	}
}
