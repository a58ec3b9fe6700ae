/*
 * Bundles a project's detail (ProjectBorrowInfo), its members and bidder count with the viewer's
 * balance, credit limit and card binding, plus agreement template names and links. Only
 * parseBounsScale computes anything: it turns the stored bonusScale fraction into a percentage
 * label, or null.
 */
package com.mitavia.model;

import android.text.TextUtils;

import com.mitavia.tools.MethodTools;

public class ProjectMsg {
	private int id;
	/**
	 * The balance appears twice, as the float balanceNum and as the string balance; neither is
	 * derived from the other.
	 */
	private float balanceNum; // 余额
	/**
	 * 信用额度
	 */
	private long creditLimit;
	/**
	 * 账户余额
	 */
	private String balance;
	/**
	 * 标描述信息
	 */
	private ProjectBorrowInfo borrowInfo;
	/**
	 * 投标会员信息
	 */
	private ProjectMembers members;
	/**
	 * 投标人数
	 */
	private int bidderCount;
	private int binding; // 是否绑定了银行卡，1绑定，其余没有绑定
	private String riskDesc; // 风险提示描述
	private String vouchName;
	private String vouchExplain;
	private String bonusScale; // double 返利比例 ,如为0则不显示，正常显示：如：30%；
	private String zrTempleteName; // 债权转让协议模板名字
	private String zrProtocalUrl; // 债权转让协议下载地址
	private String srTempleteName; // 认购（受让）协议模板名字
	private String srProtocalUrl; // 认购（受让）协议下载地址
	private boolean isPdf;

	public String getBonusScale() {
		return bonusScale;
	}

	public String getVouchName() {
		return vouchName;
	}

	public String getVouchExplain() {
		return vouchExplain;
	}

	public String getRiskDesc() {
		return riskDesc;
	}

	public int getBidderCount() {
		return bidderCount;
	}

	public long getCreditLimit() {
		return creditLimit;
	}

	public String getBalance() {
		return balance;
	}

	public ProjectBorrowInfo getBorrowInfo() {
		return borrowInfo;
	}

	public ProjectMembers getMembers() {
		return members;
	}

	public int getBinding() {
		return binding;
	}

	public float getBalanceNum() {
		return balanceNum;
	}

	/**
	 * Returns null when bonusScale is null, empty or zero, so callers can hide the label.
	 * Otherwise the value is multiplied by 100, passed as text to MethodTools.getDecimalDegital
	 * and suffixed with "%". Example: "0.25" gives 25.0, so the string "25.0" is formatted and "%"
	 * is appended. A non-numeric bonusScale makes Double.parseDouble throw NumberFormatException.
	 */
	public String parseBounsScale() {
		String bonus = null;
		if (!TextUtils.isEmpty(bonusScale)) {
			double d = Double.parseDouble(bonusScale) * 100;
			if (d != 0) {
				bonus = MethodTools.getDecimalDegital(d + "") + "%";
			}
		}
		return bonus;
	}

	public String getSrProtocalUrl() {
		return srProtocalUrl;
	}

	public String getSrTempleteName() {
		return srTempleteName;
	}

	public String getZrProtocalUrl() {
		return zrProtocalUrl;
	}

	public String getZrTempleteName() {
		return zrTempleteName;
	}

	public boolean isPdf() {
		return isPdf;
	}

	public int getId() {
		return id;
	}
}
