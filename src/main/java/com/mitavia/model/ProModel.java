/*
 * Describes one borrowing project for a listing: name, rate, amount and duration strings, status,
 * type and flag ints, and time strings. Apart from the getters and setters it adds two behaviours.
 * The two time getters turn a null or empty value into "0", and compareTo orders projects by the
 * isTuijian flag so that higher values come first. The three boolean markers are set from outside
 * and are not derived here.
 */
package com.mitavia.model;

import android.text.TextUtils;

public class ProModel implements Comparable {
	private int id;
	/**
	 * 项目名字
	 */
	private String borrowName;
	/**
	 * 借款描述
	 */
	private String borrowInfo;
	/**
	 * 借款利率
	 */
	private String borrowInterestRate;
	/**
	 * 金额对应字符串
	 */
	private String moneyStr;
	/**
	 * 时间跨度对应字符串
	 */
	private String durationStr;
	/**
	 * 借款进度
	 */
	private String borrowProgress;
	/**
	 * 借款状态:0：未开始 1：招标中 2：还款中 10：已完成	98：已撤销
	 */
	private int borrowStatus;
	/**
	 * 借款最小金额
	 */
	private String borrowMin;
	/**
	 * Several values come in pairs, an int code and a display string (borrowType/borrowTypeStr,
	 * repaymentType/repaymentTypeStr). The class never converts one into the other, so both must
	 * be set.
	 */
	private int borrowType;
	private String borrowTypeStr;
	private String borrowDuration;
	private int repaymentType;
	private String repaymentTypeStr;
	private int useHongbao;
	private int useCoupon;
	private int isSubscribe;
	private int isNewuser;
	private int isTuijian;
	private String validTime;// 有效时间
	private String currentTime;// 当前时间
	private String canInvest; // 剩余金额
	/**
	 * Public with no getter or setter, unlike most fields, so it is read and written directly.
	 */
	public String activityCode;
	private boolean isFirstTuijian;// 是否是活动标
	public boolean isFirstTuijian() {
		return isFirstTuijian;
	}

	public void setFirstTuijian(boolean isFirstTuijian) {
		this.isFirstTuijian = isFirstTuijian;
	}
	private boolean isFirstTouzi;// 是否是可投的第一标
	/**
	 * Public field with no accessor, unlike the two neighbouring flags, which are reached through
	 * isFirstTuijian/isFirstTouzi and their setters.
	 */
	public boolean isFirstActiveItem;// 是否是返利开启项目

	public boolean isFirstTouzi() {
		return isFirstTouzi;
	}

	public void setFirstTouzi(boolean isFirstTouzi) {
		this.isFirstTouzi = isFirstTouzi;
	}

	public String getCanInvest() {
		return canInvest;
	}

	public String getBorrowName() {
		return borrowName;
	}

	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}

	public String getBorrowInfo() {
		return borrowInfo;
	}

	public void setBorrowInfo(String borrowInfo) {
		this.borrowInfo = borrowInfo;
	}

	public String getBorrowInterestRate() {
		return borrowInterestRate;
	}

	public void setBorrowInterestRate(String borrowInterestRate) {
		this.borrowInterestRate = borrowInterestRate;
	}

	public String getMoneyStr() {
		return moneyStr;
	}

	public void setMoneyStr(String moneyStr) {
		this.moneyStr = moneyStr;
	}

	public String getDurationStr() {
		return durationStr;
	}

	public void setDurationStr(String durationStr) {
		this.durationStr = durationStr;
	}

	public String getBorrowProgress() {
		return borrowProgress;
	}

	public void setBorrowProgress(String borrowProgress) {
		this.borrowProgress = borrowProgress;
	}

	public int getBorrowStatus() {
		return borrowStatus;
	}

	public void setBorrowStatus(int borrowStatus) {
		this.borrowStatus = borrowStatus;
	}

	public String getBorrowMin() {
		return borrowMin;
	}

	public void setBorrowMin(String borrowMin) {
		this.borrowMin = borrowMin;
	}

	public int getBorrowType() {
		return borrowType;
	}

	public void setBorrowType(int borrowType) {
		this.borrowType = borrowType;
	}

	public String getBorrowTypeStr() {
		return borrowTypeStr;
	}

	public void setBorrowTypeStr(String borrowTypeStr) {
		this.borrowTypeStr = borrowTypeStr;
	}

	public int getUseHongbao() {
		return useHongbao;
	}

	public void setUseHongbao(int useHongbao) {
		this.useHongbao = useHongbao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRepaymentTypeStr() {
		return repaymentTypeStr;
	}

	public String getBorrowDuration() {
		return borrowDuration;
	}

	public void setBorrowDuration(String borrowDuration) {
		this.borrowDuration = borrowDuration;
	}

	public int getRepaymentType() {
		return repaymentType;
	}

	public int getIsNewuser() {
		return isNewuser;
	}

	public int getIsTuijian() {
		return isTuijian;
	}

	/**
	 * Returns "0" in place of null or an empty string, so a missing value always reads as "0"
	 * rather than null; any other stored value is returned as is.
	 */
	public String getValidTime() {
		return TextUtils.isEmpty(validTime) ? "0" : validTime;
	}

	/**
	 * Same fallback as getValidTime: null or "" becomes "0", and other values are returned as
	 * stored.
	 */
	public String getCurrentTime() {
		return TextUtils.isEmpty(currentTime) ? "0" : currentTime;
	}

	public void setRepaymentType(int repaymentType) {
		this.repaymentType = repaymentType;
	}

	public void setIsNewuser(int isNewuser) {
		this.isNewuser = isNewuser;
	}

	public void setIsTuijian(int isTuijian) {
		this.isTuijian = isTuijian;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public void setIsSubscribe(int isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public void setRepaymentTypeStr(String repaymentTypeStr) {
		this.repaymentTypeStr = repaymentTypeStr;
	}

	public void setCanInvest(String canInvest) {
		this.canInvest = canInvest;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public int getIsSubscribe() {
		return isSubscribe;
	}

	public int getUseCoupon() {
		return useCoupon;
	}

	@Override
	public int compareTo(Object another) {
		ProModel parasModel = (ProModel) another;
		int num = getIsTuijian() - parasModel.getIsTuijian();
		return -num;
	}

}
