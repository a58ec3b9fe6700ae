/*
 * Models returned-money records as a Serializable tree: a code, then a page whose list holds one
 * summary per day. Each day carries its uncollected and collected totals and the investment
 * entries due on that day. Every level implements Serializable and is a static nested class, so
 * the whole object can be written out, provided the list instances held in the list fields are
 * themselves serializable.
 */
package com.mitavia.model;

import java.io.Serializable;
import java.util.List;

public class ReturnedMoneyBean implements Serializable {

	public int code;
	public ReturnMoneyMsgBean msg;

	public static class ReturnMoneyMsgBean implements Serializable {
		public int currentPage;
		public int firstPage;
		public boolean isFirst;
		public boolean isLast;
		public int lastPage;
		public int nextPage;
		public int pageSize;
		public int prePage;
		public int startCount;
		public int totalCount;
		public int totalPage;

		// 每天的还款信息汇总
		public List<ReturnMoneyDescMsg> list;

		public static class ReturnMoneyDescMsg implements Serializable {
			/**
			 * Daily totals are doubles, so sums carry binary floating-point rounding.
			 */
			public double userNoPayment;// 每天的未收本金和利息
			public String time;// 日期
			public double userPayment;// 每天的已收本金和利息
			public List<InvestorList> investorList; // 该天日期的未还款信息

			public static class InvestorList implements Serializable {
				public int id;
				public int borrowId;// 所借款项id
				public String borrowName;// 借款名称
				/**
				 * deadline and repaymentTime are long numbers, unlike the day's time, which is a
				 * string.
				 */
				public long deadline;// 期限
				public double noReceiveCapital;// 未赚的投资本金（未收本金）
				public double noReceiveInterest;// 未赚的投资收益（未收利息）
				public long repaymentTime;// 还款时间
				public double receiveCapital;// 投资本金（已收本金）
				/**
				 * The rate-interest pair below is kept as strings, while the other amounts are
				 * doubles.
				 */
				public double receiveInterest;// 投资收益（已收利息）
				// 新增的第二套利息值
				public String rateInterest; // 应该收取的利息差益
				public String receiveRateInterest; // 实际就收的利息差益
				/**
				 * Prints every field of the entry, in declaration order.
				 */
				@Override
				public String toString() {
					return "InvestorList [id=" + id + ", borrowId=" + borrowId + ", borrowName=" + borrowName
							+ ", deadline=" + deadline + ", noReceiveCapital=" + noReceiveCapital
							+ ", noReceiveInterest=" + noReceiveInterest + ", repaymentTime=" + repaymentTime
							+ ", receiveCapital=" + receiveCapital + ", receiveInterest=" + receiveInterest
							+ ", rateInterest=" + rateInterest + ", receiveRateInterest=" + receiveRateInterest + "]";
				}

			}
		}
	}
}
