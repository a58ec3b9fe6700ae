/*
 * Describes one repayment period: capital and interest due and received, a status code and label,
 * the deadline and the repayment time. All are stored as strings behind getters, with no setters.
 */
package com.mitavia.model;

public class RepaymentPlanItemBean {
	/**
	 * 应收本金
	 */
	private String capital;
	/**
	 * 已收本金
	 */
	private String receiveCapital;
	/**
	 * Two fields use underscore names, borrow_id and repayment_time, and their getters keep that
	 * spelling.
	 */
	private String borrow_id;
	/**
	 * 应收利息
	 */
	private String interest;
	/**
	 * 已收利息
	 */
	private String receiveInterest;
	/**
	 * 状态显示信息
	 */
	private String statusValue;
	/**
	 * 该笔借款的期限
	 */
	private String deadline;
	/**
	 * 还款状态
	 */
	private String status;
//	还款状态: 1：待还款 2：逾期还款 3：提前还款 4：主动还款 5：业务处理异常 99：坏账 10：已收款
	private String repayment_time;

	public String getCapital() {
		return capital;
	}

	public String getReceiveCapital() {
		return receiveCapital;
	}

	public String getBorrow_id() {
		return borrow_id;
	}

	public String getInterest() {
		return interest;
	}

	public String getReceiveInterest() {
		return receiveInterest;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public String getDeadline() {
		return deadline;
	}

	/**
	 * Returns the raw status code string. statusValue holds the display text, and the class never
	 * derives one from the other.
	 */
	public String getStatus() {
		return status;
	}

	public String getRepayment_time() {
		return repayment_time;
	}
}
