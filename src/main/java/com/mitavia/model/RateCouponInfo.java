/*
 * Holds one coupon record as public strings, including its ceiling, rate limit, validity window,
 * status and a soon-to-expire flag, plus a boolean isSelect.
 */
package com.mitavia.model;

public class RateCouponInfo {
	public String id;
	public String uid;
	public String userName;
	public String userPhone;
	public String couponId;
	public String couponName;
	public String theme;
	public String useCeiling;// 使用上限
	public String interestRateLimit;// 利息劵新增加的字段
	public String endTime;// 失效时间
	public String status;// 0未使用 1已使用 2已过期
	public String source;
	public String operateUid;
	public String addTime;// 添加时间
	public String lastUpdateTime;
	public String ip;
	public String beginTime; // 起始时间
	public String soonExpired; // 优惠券即将到期提醒（距离过期一天）0:默认无 ,1:有
	/**
	 * Starts as false; like soonExpired, it is left out of toString.
	 */
	public boolean isSelect;

	/**
	 * Prints the fields in declaration order, except that beginTime is placed before endTime;
	 * soonExpired and isSelect are omitted.
	 */
	@Override
	public String toString() {
		return "RateCouponInfo [id=" + id + ", uid=" + uid + ", userName=" + userName + ", userPhone=" + userPhone
				+ ", couponId=" + couponId + ", couponName=" + couponName + ", theme=" + theme + ", useCeiling="
				+ useCeiling + ", interestRateLimit=" + interestRateLimit + ", beginTime=" + beginTime + ", endTime="
				+ endTime + ", status=" + status + ", source=" + source + ", operateUid=" + operateUid + ", addTime="
				+ addTime + ", lastUpdateTime=" + lastUpdateTime + ", ip=" + ip + "]";
	}
}
