/*
 * Describes one page of withdrawal records through public fields only, plus an allWithdraw total
 * held beside the page. The page carries paging numbers and a list of WithdrawListBean entries.
 */
package com.mitavia.model;

import java.util.List;

public class WithdrawBean {
	public int code;
	public double allWithdraw;
	public WithdrawMsg msg;
	public class WithdrawMsg{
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
		public List<WithdrawListBean> list;
		public class WithdrawListBean{
			public String addIp;
			/**
			 * addTime and dealTime are longs, unlike the String time fields in the red-envelope
			 * classes.
			 */
			public long addTime;
			public String  dealInfo;
			public long dealTime;
			public String dealUser;
			public int  id;
			public String loanno;
			public int platform;
			public double  secondFee;
			public double successMoney;
			public int uid;
			public double withdrawFee;
			public double withdrawMoney;
			public int withdrawStatus;
		}
	}
}
