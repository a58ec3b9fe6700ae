/*
 * Carries the invite-friend figures: an invite code, money totals as BigDecimal, join counts as
 * strings, a banner link, rule text and a list of share entries. Every field is public and its
 * getter has no logic, so values pass through unchanged, null included.
 */
package com.mitavia.model;

import java.math.BigDecimal;
import java.util.List;

public class InviteFriendInfoBean {
	public String inviteCode; // 邀请码
	/**
	 * The money amounts use BigDecimal, so exact decimal values are kept, while the two people
	 * counts and selfRation stay as strings that callers must parse themselves.
	 */
	public BigDecimal inviteRation;// 总累积
	public BigDecimal  allMoney ;  // 累积返利
	public BigDecimal  todayMoney ; // 今日的累积返利
	public String allCount ;  // 总加入人数
	public String todayCount ;  //今日的加入人数
	public String bannerUrl ;  //图片链接
	public String activeRule ; //说明
	public List<InviteFriendShareContentBean> shareUrls; // 分享地址
	public String selfRation;// 自己的返利
	public String getInviteCode() {
		return inviteCode;
	}
	public BigDecimal getInviteRation() {
		return inviteRation;
	}
	public BigDecimal getAllMoney() {
		return allMoney;
	}
	public BigDecimal getTodayMoney() {
		return todayMoney;
	}
	public String getAllCount() {
		return allCount;
	}
	public String getTodayCount() {
		return todayCount;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public String getActiveRule() {
		return activeRule;
	}
	public List<InviteFriendShareContentBean> getShareUrls() {
		return shareUrls;
	}
	public String getSelfRation() {
		return selfRation;
	}
}
