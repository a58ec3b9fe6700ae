package com.mitavia.model;

import java.util.List;

/**
 * Bid records of a project (request 22).
 */
public class ProjectParticularsBean {
	/**
	 * Null, not an empty list, until a reply is read into it.
	 */
	private List<ParticularsListItem> msg;

	public List<ParticularsListItem> getMsg() {
		return msg;
	}
}
