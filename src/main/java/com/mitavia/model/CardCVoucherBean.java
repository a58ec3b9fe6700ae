/*
 * Holds voucher data: a code and a nested message whose counts and JSON sections are all kept as
 * strings. Its toString reports only the pending and coupon counts.
 */
package com.mitavia.model;

/**
 * 卡券数据
 *
 */
public class CardCVoucherBean {
	public int code;
	public CardCVoucherBeanMsg msg;
	public class CardCVoucherBeanMsg{
		//待使用数量
		public String toBeUsedCount;
		public String usedCount;
		public String expiredCount;
		//代金券数量
		public String userCouponCount;
		
		//Json部分，待使用
		public String toBeUsed;
		//已使用
		public String used;
		//已过期
		public String expired;
		//是否领过券
		public String isGotNos;
		//券是否使用过
		public String isUsedNos;
		
		public String toString(){
			return "CardCVoucherBeanMsg [toBeUsedCount=" + toBeUsedCount + ", userCouponCount=" + userCouponCount + "]";
		}
	}
}
