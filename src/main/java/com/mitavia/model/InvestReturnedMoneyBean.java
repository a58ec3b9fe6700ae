/*
 * Holds the repayment plan: a code and a paged message of periods. Each period has a time string,
 * paid and unpaid totals, and a list of investor records with capital, interest, dates and an
 * optional rate detail. Every nested type is static and Serializable, so the whole tree can be
 * serialized when its parts are.
 */
package com.mitavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 回款计划
 *
 */
public class InvestReturnedMoneyBean implements Serializable{

	public int code;
	public ReturnMoneyMsgBean msg;
	
	
	/**
	 * No serialVersionUID is declared, so this annotation silences the compiler warning for that.
	 */
	@SuppressWarnings("serial")
	public static class ReturnMoneyMsgBean implements Serializable {

		/**
		 * 是否是首页
		 * 是否是末页
		 * 当前页
		 * 首页页号
		 * 末页页号
		 * 下一页页号
		 * 每页条数
		 * 上一页页号
		 * 开始记录号
		 * 总条数
		 * 总页数
		 */
		public boolean   isFirst;
		public boolean   isLast;
		public int currentPage;
		public int firstPage;
		public int lastPage;
		public int nextPage;
		public int pageSize;
		public int prePage;
		public int startCount;
		public int totalCount;
		public int totalPage;
		
		/**
		 * 列表中的属性
		 */
		public List<ReturnMoneyDescMsg> list;
		
		/**
		 * One plan period: time stays a string, while the paid and unpaid totals are doubles.
		 */
		public static class ReturnMoneyDescMsg implements Serializable{
			
			public String time;
			public double userNoPayment;
			public double userPayment;
			
			public List<InvestorList> investorList;
			
			/**
			 * Static, so InvestDetailOfBorrowBean can use it directly as its list element type.
			 */
			public static class InvestorList implements Serializable{
				public int id;
				public int borrowId;
				public String borrowName;
				public long deadline;
				public double noReceiveCapital;
				public double noReceiveInterest;
				public  long repaymentTime;
				public double receiveCapital;
				public double receiveInterest;
				public double interest;
				public double capital;
				public InterestRateDetail interestRateDetail;
				/**
				 * This class is Serializable, so an InvestorList with this field set can be
				 * serialized.
				 */
				public static class InterestRateDetail implements Serializable {
					public long addTime;
					public long deadline;
					public long repaymentTime;
					public double rateInterest;
					public double receiveRateInterest;
					
					@Override
					public String toString() {
						String result_interestRateDetail = "InterestRateDetail [addTime=" + addTime
								+ ", deadline=" + deadline + ", repaymentTime="
								+ repaymentTime + ", rateInterest="
								+ rateInterest + ", receiveRateInterest="
								+ receiveRateInterest + "]";
						return result_interestRateDetail;
					}
					
				}
			
				@Override
				public String toString() {
					// Adds interest and capital with no separator or equals sign, so
					// receiveInterest=1.0, interest 2.0 and capital 3.0 print as
					// receiveInterest=1.0interest2.0capital3.0]; interestRateDetail is not
					// printed.
					String result_InvestorList = "InvestorList [id=" + id
							+ ", borrowId=" + borrowId + ", borrowName="
							+ borrowName + ", deadline=" + deadline
							+ ", noReceiveCapital=" + noReceiveCapital
							+ ", noReceiveInterest=" + noReceiveInterest
							+ ", repaymentTime=" + repaymentTime
							+ ", receiveCapital=" + receiveCapital
							+ ", receiveInterest=" + receiveInterest + "interest" + interest
									+"capital" + capital
							
							+ "]";
					return result_InvestorList;
				}

			}
		}
	}
	
}
