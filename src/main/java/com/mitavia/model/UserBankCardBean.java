/*
 * Holds a result code, one bankCard entry and three further values, all exposed through getters
 * only. The bankCard entry keeps a name, a number and an integer status.
 */
package com.mitavia.model;

public class UserBankCardBean {
	private int code;
	private bankCard msg;
	private String isAutoTransferAuth;
	private String isReachFortyPercent;
	private double  toDayWithDrawMoney;

	public int getCode() {
		return code;
	}

	public bankCard getMsg() {
		return msg;
	}

	public String getIsAutoTransferAuth() {
		return isAutoTransferAuth;
	}

	public String getIsReachFortyPercent() {
		return isReachFortyPercent;
	}

	public double getToDayWithDrawMoney() {
		return toDayWithDrawMoney;
	}

	public class  bankCard{

		/**
		 * These fields have package access, so other classes in com.mitavia.model can read or
		 * write them directly.
		 */
		String bankName;
		String bankNum;
		int status;
		public String getBankName() {
			return bankName;
		}
		public String getBankNum() {
			return bankNum;
		}
		public int getStatus() {
			return status;
		}
		
		
		
	}
}
