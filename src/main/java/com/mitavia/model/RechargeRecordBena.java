/*
 * Holds a recharge history: an int code, a total string allPayOnline and one page of DescMsg
 * records with amount, time, order and status data. The nested classes are static, so they can be
 * created without an enclosing instance.
 */
package com.mitavia.model;

import java.util.List;

public class RechargeRecordBena {

	public int code;
	public MsgBean msg;
	public String allPayOnline;

	public static class MsgBean {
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
		public List<DescMsg> list;

		public static class DescMsg {
			public String addIp;
			/**
			 * addTime is a long number, while status and fee stay strings; nothing here converts
			 * between them.
			 */
			public long addTime;
			public String dealUid;
			public String dealUser;
			public String fee;
			public double money; // 金额
			public String nid;
			public String orderNo; // 订单号
			public String status; // 审核状态
			public int platform; // 0 PC ，1 手机，2 易宝
			public String way; // 充值方式
			public String payimg; // 充值凭证
			public int id;
			public String uid;
			public String loanNo; // 流水号
		}

	}
}
