/*
 * Pairs an integer result code with a nested RiskControl object holding three text fields. The
 * getters and setters read and write the fields with no checks, so null values pass straight
 * through.
 */
package com.mitavia.model;

public class RiskControlBean {
	public int code;
	public RiskControl msg;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	public RiskControl getMsg() {
		return msg;
	}
	public void setMsg(RiskControl msg) {
		this.msg = msg;
	}



	/**
	 * Because this is a non-static inner class, each instance needs an enclosing RiskControlBean
	 * and is created as bean.new RiskControl().
	 */
	public class RiskControl{
		public String riskDesc;
		public String vouchExplain;
		public String vouchName;
		public String getRiskDesc() {
			return riskDesc;
		}
		public void setRiskDesc(String riskDesc) {
			this.riskDesc = riskDesc;
		}
		public String getVouchExplain() {
			return vouchExplain;
		}
		public void setVouchExplain(String vouchExplain) {
			this.vouchExplain = vouchExplain;
		}
		public String getVouchName() {
			return vouchName;
		}
		public void setVouchName(String vouchName) {
			this.vouchName = vouchName;
		}
		
	}
}
