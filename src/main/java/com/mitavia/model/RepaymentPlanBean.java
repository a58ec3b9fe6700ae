/*
 * Pairs a private int code with a public list of repayment plan items. The list is returned as it
 * is, which may be null.
 */
package com.mitavia.model;

import java.util.List;

public class RepaymentPlanBean {
	private int code;
	public List<RepaymentPlanItemBean> msg;

	public List<RepaymentPlanItemBean> getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}
}
