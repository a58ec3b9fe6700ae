/*
 * Holds the home page totals: a code and a message with cumulative capital and interest, each in
 * raw and formatted string form, an average rate and a scroll list. Fields are public and also
 * reachable through getters, with setters only for some of them.
 */
package com.mitavia.model;

import java.util.List;

//首页累计投资/预期利息
public class HomeAllInvestBean {

	public int  code;
	public AllInvestBean msg;
	
	/**
	 * Keeps the raw and formatted strings side by side; the formatted ones have no setters.
	 */
	public class AllInvestBean{
		public String allCapital;//累计投资
		public String allCapitalFormat;
		public String allInterestFormat;
		
		public String allInterest;
		public String borrowInterestRate;//借款的平均利息
		public List<scrollListItem> scrollList;
		
		public String getAllCapital() {
			return allCapital;
		}
		public void setAllCapital(String allCapital) {
			this.allCapital = allCapital;
		}
		public String getAllInterest() {
			return allInterest;
		}
		public void setAllInterest(String allInterest) {
			this.allInterest = allInterest;
		}
		public String getBorrowInterestRate() {
			return borrowInterestRate;
		}
		public String getAllCapitalFormat() {
			return allCapitalFormat;
		}
		public String getAllInterestFormat() {
			return allInterestFormat;
		}
		public List<scrollListItem> getScrollList() {
			return scrollList;
		}

	
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public AllInvestBean getMsg() {
		return msg;
	}
	public void setMsg(AllInvestBean msg) {
		this.msg = msg;
	}
	
}
