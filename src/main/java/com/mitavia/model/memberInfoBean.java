/*
 * Wraps a result code and a memberInfoSelect object of account, balance and profile values, nearly
 * all kept as Strings. Getters return fields as stored except getAccountMoney, which reformats the
 * balance, and both classes build readable toString output.
 */
package com.mitavia.model;

import java.math.BigDecimal;

public class memberInfoBean {
	public int code;
	public memberInfoSelect msg;
	public int getCode() {
		return code;
	}
	public memberInfoSelect getMsg() {
		return msg;
	}
	@Override
	public String toString() {
		// Concatenating msg calls memberInfoSelect.toString, or prints null when msg is unset.
		return "memberInfoBean [code=" + code + ", msg=" + msg + "]";
	}
	/**
	 * This is an inner class, so each instance belongs to a memberInfoBean.
	 */
	public class memberInfoSelect{
		   //可用余额
			public String accountMoney;  
			//已赚金额
			public String benefitMoney;  
			//用户手机号
			public String cellPhone; 
			//待还本息
			public String collectMoney; 
			//冻结金额
			public String freezeMoney; 
			//真实姓名
			public String realName; 
			//总资产
			public String allMoney; 
			//绑定卡的状态 0未绑定 1绑定
			public String isBind; 
			//身份证号
			public String idcard; 
			//邮箱
			public String userEmail; 
			//总收益
			public String allInterest; 
			//总投资
			public String allCapital; 
			//ID
			public String uid; 
			//头像---路径
			public String userHead; 
			public String cellPhoneStr;
			
			public String rebateMoney;
			public int isInvested; //是否投资过
			/**
			 * Parses accountMoney into a BigDecimal and returns toPlainString, which never uses
			 * exponent form, so "1E+3" becomes "1000" and "12.50" stays "12.50". A null field
			 * throws NullPointerException, and non-numeric text throws NumberFormatException.
			 */
			public String getAccountMoney() {  
				BigDecimal bd=new BigDecimal(accountMoney);
				bd.longValue();
				return bd.toPlainString();
			}
			public String getBenefitMoney() {
				return benefitMoney;
			}
			public String getCellPhone() {
				return cellPhone;
			}
			public String getCollectMoney() {
				return collectMoney;
			}
			public String getFreezeMoney() {
				return freezeMoney;
			}
			public String getRealName() {
				return realName;
			}
			public String getIsBind() {
				return isBind;
			}
			public String getAllMoney() {
				return allMoney;
			}
			public String getIdcard() {
				return idcard;
			}
			public String getUserEmail() {
				return userEmail;
			}
			public String getAllInterest() {
				return allInterest;
			}
			public String getAllCapital() {
				return allCapital;
			}
			public String getUid() {
				return uid;
			}
			public String getUserHead() {
				return userHead;
			}
			public String getCellPhoneStr() {
				return cellPhoneStr;
			}
			public String getRebateMoney() {
				return rebateMoney;
			}
			public int getIsInvested() {
				return isInvested;
			}

			/**
			 * This field is private with a getter and setter, unlike the public fields above.
			 */
			private String used;  //是否设置交易密码 0 未设置 1 以设置
			public String getUsed() {
				return used;
			}
			public void setUsed(String used) {
				this.used = used;
			}
			@Override
			public String toString() {
				// Reads fields directly rather than through getters, so accountMoney appears as
				// stored, not reformatted, and null fields print as null.
				return "memberInfoSelect [accountMoney=" + accountMoney
						+ ", benefitMoney=" + benefitMoney + ", cellPhone="
						+ cellPhone + ", collectMoney=" + collectMoney
						+ ", freezeMoney=" + freezeMoney + ", realName="
						+ realName + ", allMoney=" + allMoney + ", isBind="
						+ isBind + ", idcard=" + idcard + ", userEmail="
						+ userEmail + ", allInterest=" + allInterest
						+ ", allCapital=" + allCapital + ", uid=" + uid
						+ ", userHead=" + userHead + ", cellPhoneStr="
						+ cellPhoneStr + ",isInvested="
								+ isInvested + "]";
			}
			
	}

	
}
