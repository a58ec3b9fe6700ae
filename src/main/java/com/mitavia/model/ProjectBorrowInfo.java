/*
 * Holds the read-only detail of one borrowing project: amounts, rate, status, dates, descriptions
 * and investment limits. The class has only getters and no setters or constructor logic. Its
 * private fields therefore keep their Java defaults (0 or null) unless something sets them by
 * reflection.
 */
package com.mitavia.model;

public class ProjectBorrowInfo {
	private int id;
	/**
	 * 项目标题
	 */
	private String borrowName;
	/**
	 * 借款时长
	 */
	private int borrowDuration;
	/**
	 * 借款总额
	 */
	private String borrowMoney;
	/**
	 * 年化收益
	 */
	private String borrowInterestRate;// 格式"0.00","%"
	/**
	 * 已借款金额
	 */
	private String hasBorrow;
	private String canInvest; // 剩余可投金额
	/**
	 * Stored only as an int code; unlike ProModel, there is no repaymentTypeStr display text here.
	 */
	private int repaymentType;
	/**
	 * 标种类型
	 */
	private String borrowType;
	/**
	 * 借款状态:0：未开始 1：招标中 2：还款中 10：已完成 98：已撤销
	 */
	private String borrowStatus;
	/**
	 * Times and dates here are kept as strings, with no parsing or checking.
	 */
	private String fullTime;
	private String deadline;
	private String borrowItemNo;
	private String itemUseDesc;
	private String itemPosition;
	private String borrowUsername;
	private String borrowDesc;
	private String borrowProgress;
	private String moneyStr;
	private String statusStr;
	private String redeemWay;
	private String borrowTimes;
	private String borrowInfo; // 最近一次的还款信息描述
	/**
	 * Kept as a String rather than a boolean or int, so the flag arrives and is returned as text.
	 */
	private String isBaoli;
	private String repaymentSource; // 保障类型描述

	private int useHongbao;
	private int useCoupon;
	private String durationStr;
	private int isNewuser;
	private int isSubscribe;
	/**
	 * The limits are ints, so they hold whole amounts only, while the amount fields above
	 * (borrowMoney, hasBorrow, canInvest) are strings.
	 */
	private int borrowMax; // 最大可投金额
	private int borrowMin; // 最小可投金额
	/**
	 * Unlike ProModel.getValidTime, the getters here return null or empty values as they are, with
	 * no "0" fallback.
	 */
	private String validTime;// 标三天的有效时间
	private String currentTime; // 服务端的当前时间

	public int getId() {
		return id;
	}

	public String getBorrowName() {
		return borrowName;
	}

	public int getBorrowDuration() {
		return borrowDuration;
	}

	public String getBorrowMoney() {
		return borrowMoney;
	}

	public String getBorrowInterestRate() {
		return borrowInterestRate;
	}

	public String getHasBorrow() {
		return hasBorrow;
	}

	public String getCanInvest() {
		return canInvest;
	}

	public int getRepaymentType() {
		return repaymentType;
	}

	public String getBorrowType() {
		return borrowType;
	}

	/**
	 * Returns the status as a String, whereas ProModel keeps the same status codes as an int.
	 */
	public String getBorrowStatus() {
		return borrowStatus;
	}

	public String getFullTime() {
		return fullTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getBorrowItemNo() {
		return borrowItemNo;
	}

	public String getItemUseDesc() {
		return itemUseDesc;
	}

	public String getItemPosition() {
		return itemPosition;
	}

	public String getBorrowUsername() {
		return borrowUsername;
	}

	public String getBorrowDesc() {
		return borrowDesc;
	}

	public String getBorrowProgress() {
		return borrowProgress;
	}

	public String getMoneyStr() {
		return moneyStr;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public String getRedeemWay() {
		return redeemWay;
	}

	public String getBorrowTimes() {
		return borrowTimes;
	}

	public String getBorrowInfo() {
		return borrowInfo;
	}

	public String getRepaymentSource() {
		return repaymentSource;
	}

	public int getUseHongbao() {
		return useHongbao;
	}

	public String getDurationStr() {
		return durationStr;
	}

	public int getBorrowMax() {
		return borrowMax;
	}

	public int getBorrowMin() {
		return borrowMin;
	}

	public String getValidTime() {
		return validTime;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public int getIsSubscribe() {
		return isSubscribe;
	}

	public int getIsNewuser() {
		return isNewuser;
	}

	public int getUseCoupon() {
		return useCoupon;
	}

	public String getIsBaoli() {
		return isBaoli;
	}

}
