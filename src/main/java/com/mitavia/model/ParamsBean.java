/*
 * Serializable record of one money movement, passed to a detail screen: time, tag, amount,
 * counterpart name, info, type text and a status set separately from construction.
 */
package com.mitavia.model;

import java.io.Serializable;

/**
 * One recharge, withdrawal or transaction record, passed to the detail screen.
 */
public class ParamsBean implements Serializable {
	private long addTime;
	/**
	 * tag is stored and printed by toString but has no getter.
	 */
	private int tag;
	private double money;
	private String targetUname;
	private String info;
	private String typeValue;
	/**
	 * status is not a constructor argument, so it stays null until setStatus is called.
	 */
	private String status;

	public ParamsBean(long addTime, int tag, double money, String targetUname, String info, String typeValue) {
		this.addTime = addTime;
		this.tag = tag;
		this.money = money;
		this.targetUname = targetUname;
		this.info = info;
		this.typeValue = typeValue;
	}

	public long getAddTime() {
		return addTime;
	}

	public double getMoney() {
		return money;
	}

	public String getTargetUname() {
		return targetUname;
	}

	public String getInfo() {
		return info;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ParamsBean [addTime=" + addTime + ", tag=" + tag + ", money=" + money + ", targetUname=" + targetUname
				+ ", info=" + info + ", typeValue=" + typeValue + ", status=" + status + "]";
	}
}
