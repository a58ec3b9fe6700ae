/*
 * Holds a result code and a summaryMsg of coupon and red-envelope counters, all kept as Strings,
 * so numeric use needs parsing and a null check.
 */
package com.mitavia.model;

public class UserRedEnvelopeSummaryBean {
	public int code;
	public summaryMsg msg;
	public class summaryMsg{
		public String  canUseUserCouponCount;
		public String  expired;
		public String  expiredCount;
		public String  expiredUserCouponCount;
		public String  isGotNos;
		public String  isUsedNos;
		public String  toBeUsed;
		public String  toBeUsedCount;
		public String  useUserCouponCount;
		public String  used;
		public String  usedCount;
	}
}
