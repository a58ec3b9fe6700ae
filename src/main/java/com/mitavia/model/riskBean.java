/*
 * Holds a result code and a risk object with the same three text fields as
 * RiskControlBean.RiskControl. It offers getters only, and its outer fields are private.
 */
package com.mitavia.model;

public class riskBean {
	private int code;
	private risk msg;
	public int getCode() {
		return code;
	}
	public risk getMsg() {
		return msg;
	}

	public class risk{
		public String riskDesc;
		public String vouchExplain;
		public String vouchName;
		public String getRiskDesc() {
			return riskDesc;
		}
		public String getVouchExplain() {
			return vouchExplain;
		}
		public String getVouchName() {
			return vouchName;
		}
	}
}
