/*
 * Holds one red packet entry, most of whose fields are strings with getters only. The two share
 * fields also have setters. parseShareBean maps the share fields onto a CharityShare built by
 * shareDataBuilder, giving one content, link and image per channel.
 */
package com.mitavia.model;

public class EmitItem {
	private String amount;
	private String begintime;
	private String bonusNum;
	private String borrowName;
	private String endtime;
	private String getedAccount;
	private String gettime;
	private String usedAccount;
	/**
	 * The only non-string field besides those above; its values are read through getBonusState.
	 */
	private int bonusState;

	private String shareFriendCircleTitle;// 朋友圈标题
	private String shareSinaWb;// 微博分享

	private String sendTitle;
	private String sendDesc;
	private String sendImageUrl;
	private String sendUrl;

	public String getAmount() {
		return amount;
	}
	
	public String getShareFriendCircleTitle() {
		return shareFriendCircleTitle;
	}

	public void setShareFriendCircleTitle(String shareFriendCircleTitle) {
		this.shareFriendCircleTitle = shareFriendCircleTitle;
	}

	public String getShareSinaWb() {
		return shareSinaWb;
	}

	public void setShareSinaWb(String shareSinaWb) {
		this.shareSinaWb = shareSinaWb;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getBonusNum() {
		return bonusNum;
	}

	public String getBorrowName() {
		return borrowName;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getGetedAccount() {
		return getedAccount;
	}

	public String getGettime() {
		return gettime;
	}

	public String getUsedAccount() {
		return usedAccount;
	}

	public String getSendTitle() {
		return sendTitle;
	}

	public String getSendDesc() {
		return sendDesc;
	}

	public String getSendImageUrl() {
		return sendImageUrl;
	}

	public String getSendUrl() {
		return sendUrl;
	}

	public int getBonusState() {
		return bonusState;
	}

	/**
	 * 将分享相关字段转换为CharityShare
	 * 
	 * @return
	 */
	public CharityShare parseShareBean() {
		CharityShare shareData = new CharityShare().shareDataBuilder();
		shareData.msg.friend.parseData(sendTitle, sendDesc, sendUrl,
				sendImageUrl);
		shareData.msg.moments.parseData(shareFriendCircleTitle, sendUrl,
				sendImageUrl);
		shareData.msg.weibo.parseData(shareSinaWb, sendUrl, sendImageUrl);
		return shareData;
	}

}
