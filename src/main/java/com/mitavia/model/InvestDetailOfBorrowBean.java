/*
 * Holds investor records for one charity project: a code and a list reusing InvestorList from the
 * repayment plan bean, so both responses share one item shape.
 */
package com.mitavia.model;

import java.util.List;

/**
 * 芝麻公益详情中的投资信息
 * 
 * 
 */
public class InvestDetailOfBorrowBean {
	public int code;
	public List<InvestReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList> msg;

	public int getCode() {
		return code;
	}

	public List<InvestReturnedMoneyBean.ReturnMoneyMsgBean.ReturnMoneyDescMsg.InvestorList> getMsg() {
		return msg;
	}

}
