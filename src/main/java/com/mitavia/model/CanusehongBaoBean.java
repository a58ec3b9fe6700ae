/*
 * Holds the usable red packet response: a code, a list of items and the usable total kept as a
 * string, through public fields and getters.
 */
package com.mitavia.model;

import java.util.List;

/**
 * 获取可使用红包列表json转换的javabean
 * 
 * 
 */
public class CanusehongBaoBean {
	public int code;
	public List<canusehongbaoItem> msg;
	public String canUseBounsMoney;//可用红包总额

	public int getCode() {
		return code;
	}

	public List<canusehongbaoItem> getMsg() {
		return msg;
	}

	public String getCanUseBounsMoney() {
		return canUseBounsMoney;
	}

	public void setCanUseBounsMoney(String canUseBounsMoney) {
		this.canUseBounsMoney = canUseBounsMoney;
	}
}
