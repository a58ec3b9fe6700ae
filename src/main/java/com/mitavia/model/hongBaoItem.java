/*
 * Holds one red-envelope or coupon entry as private fields with getters only, plus two public
 * fields, isWillExpired and uselowerStr, that are set directly.
 */
package com.mitavia.model;

public class hongBaoItem {
	private String amount;
	private String begintime;
	/**
	 * bonusType, invitOrinvited and fromsource hold codes as Strings, so test them with equals,
	 * for example "1".equals(getBonusType()), since == compares references.
	 */
	private String bonusType;  // 0 红包 1 加息券
	private String cashBonusDesc;   //红包使用的描述，例 提现1次
	private String description;   //红包使用规则 例 单笔提现满500元
	private String endtime;   //结束时间
	private String gettime;  // 获得时间
	private String id;
	private String investName;
	/**
	 * isused is the one int field here; the other values are Strings.
	 */
	private int isused;
	private String title;
	private String uselower;
	private String usetime;
	private String invitOrinvited;  //	0-普通券，1-受邀卷，2-邀请券
	private String fromsource;  //1:老用户红包，3：513红包
	private String isdel;
	/**
	 * This field is public and has no accessors, unlike the fields above.
	 */
	public String isWillExpired;

	public String uselowerStr;
	public String getAmount() {
		return amount;
	}
	public String getBegintime() {
		return begintime;
	}
	public String getDescription() {
		return description;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getGettime() {
		return gettime;
	}
	public int getIsused() {
		return isused;
	}
	public String getTitle() {
		return title;
	}
	public String getUselower() {
		return uselower;
	}
	public String getUsetime() {
		return usetime;
	}
	public String getId() {
		return id;
	}
	public String getBonusType() {
		return bonusType;
	}
	public String getIsdel() {
		return isdel;
	}
	public String getInvestName() {
		return investName;
	}
	public String getCashBonusDesc() {
		return cashBonusDesc;
	}
	public String getInvitOrinvited() {
		return invitOrinvited;
	}
	public String getFromsource() {
		return fromsource;
	}
}
