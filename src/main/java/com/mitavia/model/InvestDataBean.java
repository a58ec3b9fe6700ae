/*
 * Holds one page of the user's investments: a code and a message with paging fields and a list of
 * investment items. All paging values, and most item values, are strings rather than numbers, so
 * callers must parse them before doing arithmetic. Fields are private and read through getters;
 * only the items also have setters.
 */
package com.mitavia.model;

import java.util.List;

/**
 * "我的投资"对应的数据解析
 * 
 * 
 */
public class InvestDataBean {

	private int code;
	private InvestData msg;

	public int getCode() {
		return code;
	}

	public InvestData getMsg() {
		return msg;
	}

	public class InvestData {

		// totalPage 总页数
		// totalCount 总记录条数
		// currentPage 当前页
		// pageSize 每页数
		// startCount 分页开始记录号
		// firstPage 首页页号
		// prePage 上一页页号
		// nextPage 下一页页号
		// lastPage 末页页号
		// isFirst 是否是第一页
		// isLast是否是最后一页
		// list 投资列表 以下是详细数据
		// id 投资ID
		// borrowId 借款ID
		// investorMoney 投资金额
		// investorCapital投资本金
		// receiveMoney应收利息
		// interestRateLimit利率
		// borrowName项目名称
		// addTime投资时间

		private String totalPage;
		/**
		 * Kept as a string, unlike the int paging fields in the other page beans, so comparisons
		 * with page numbers need parsing.
		 */
		private String totalCount;
		private String currentPage;
		private String pageSize;
		private String startCount;
		private String firstPage;
		private String prePage;
		private String nextPage;
		private String lastPage;
		/**
		 * The two booleans give the position in the page sequence directly, without comparing
		 * currentPage to lastPage.
		 */
		private boolean isFirst;
		private boolean isLast;
		/**
		 * The items of this page; its size may be below pageSize on the last page.
		 */
		private List<item> list;

		public String getTotalPage() {
			return totalPage;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public String getCurrentPage() {
			return currentPage;
		}

		public String getPageSize() {
			return pageSize;
		}

		public String getStartCount() {
			return startCount;
		}

		public String getFirstPage() {
			return firstPage;
		}

		public String getPrePage() {
			return prePage;
		}

		public String getNextPage() {
			return nextPage;
		}

		public String getLastPage() {
			return lastPage;
		}

		public boolean isFirst() {
			return isFirst;
		}

		public boolean isLast() {
			return isLast;
		}

		public List<item> getList() {
			return list;
		}

		/**
		 * A non-static inner class, so each item needs an enclosing InvestData; borrowStatus is
		 * public with no accessors, while the other fields are private with getters and setters.
		 */
		public class item {
			private String id;
			public String borrowStatus;
			/**
			 * The only numeric field in the item, a long, unlike the string amounts and rate.
			 */
			private long addTime;
			private String borrowId;
			private String borrowName;
			private String investorCapital;
			private String investorMoney;
			private String receiveMoney;
			private String interestRateLimit;

			public String getInterestRateLimit() {
				return interestRateLimit;
			}

			public void setInterestRateLimit(String interestRateLimit) {
				this.interestRateLimit = interestRateLimit;
			}

			public String getBorrowName() {
				return borrowName;
			}

			public void setBorrowName(String borrowName) {
				this.borrowName = borrowName;
			}

			public String getInvestorCapital() {
				return investorCapital;
			}

			public void setInvestorCapital(String investorCapital) {
				this.investorCapital = investorCapital;
			}

			public String getInvestorMoney() {
				return investorMoney;
			}

			public void setInvestorMoney(String investorMoney) {
				this.investorMoney = investorMoney;
			}

			public String getReceiveMoney() {
				return receiveMoney;
			}

			public void setReceiveMoney(String receiveMoney) {
				this.receiveMoney = receiveMoney;
			}

			public String getBorrowId() {
				return borrowId;
			}

			public void setBorrowId(String borrowId) {
				this.borrowId = borrowId;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public long getAddTime() {
				return addTime;
			}

			public void setAddTime(long addTime) {
				this.addTime = addTime;
			}

		}

	}
}
