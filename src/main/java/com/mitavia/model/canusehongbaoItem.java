/*
 * Holds one usable red-envelope entry. Most fields are private Strings read through getters, with
 * setters only for bonusType, useLowerMap and the selection flag, plus a few public fields written
 * directly.
 */
package com.mitavia.model;

public class canusehongbaoItem {
	private String amount;
	private String begintime;
	public String getBonusType() {
		return bonusType;
	}

	public void setBonusType(String bonusType) {
		this.bonusType = bonusType;
	}

	private  String bonusType;
	private String endtime;
	private String gettime;
	private String hbid;
	private String title;
	private String uselower;
	public String getUseLowerMap() {
		return useLowerMap;
	}

	public void setUseLowerMap(String useLowerMap) {
		this.useLowerMap = useLowerMap;
	}

	private String useLowerMap;
	private String id;
	private String description;
	private String fromsource;
	/**
	 * canUse is an int while the other values here are Strings, so compare it numerically.
	 */
	private int canUse;
	/**
	 * isChecked and the private isSelect field are separate flags, so setting one through its
	 * field or accessor leaves the other unchanged.
	 */
	public boolean isChecked;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	private boolean isSelect;

	public String isWillExpired;

	public String uselowerStr;

	public String getAmount() {
		return amount;
	}
	public String getBegintime() {
		return begintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getGettime() {
		return gettime;
	}
	public String getHbid() {
		return hbid;
	}
	public String getTitle() {
		return title;
	}
	public String getUselower() {
		return uselower;
	}
	public String getId() {
		return id;
	}
	public String getFromsource() {
		return fromsource;
	}
	public String getDescription() {
		return description;
	}

	public int getCanUse() {
		return canUse;
	}


}
