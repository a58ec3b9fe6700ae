/*
 * Models a rebate summary: a count, a total money amount and a page of rebate records, each with
 * an amount, time, type, status and an optional status label. getCurRebateStatus in RebateListItem
 * picks the text shown for a record's status. It prefers the supplied label and falls back to
 * fixed defaults. The nested classes are non-static inner classes, so each one needs an enclosing
 * RebateRecordBean instance.
 */
package com.mitavia.model;

import android.text.TextUtils;

import java.util.List;

public class RebateRecordBean {
	public RebateSummeryMsg msg;
	public int code;

	public class RebateSummeryMsg {
		public int count;
		/**
		 * Money is a float here and in rebateAmount, so amounts carry float precision.
		 */
		public float money;
		public RebatePage page;

		@Override
		public String toString() {
			return "RebateSummeryMsg [count=" + count + ", money=" + money + ", page=" + page + "]";
		}
	}

	/**
	 * Unlike the paging classes in MessageBean and RateCouponBean, every number here is an int,
	 * and the flags are named first and last.
	 */
	public class RebatePage {
		public int currentPage;
		public boolean first;
		public int firstPage;
		public boolean last;
		public int lastPage;
		public int nextPage;
		public int pageSize;
		public int prePage;
		public int startCount;
		public int totalCount;
		public int totalPage;
		public List<RebateListItem> list;

		@Override
		public String toString() {
			return "RebatePage [currentPage=" + currentPage + ", first=" + first + ", firstPage=" + firstPage
					+ ", last=" + last + ", lastPage=" + lastPage + ", nextPage=" + nextPage + ", pageSize=" + pageSize
					+ ", prePage=" + prePage + ", startCount=" + startCount + ", totalCount=" + totalCount
					+ ", totalPage=" + totalPage + ", list=" + list + "]";
		}
	}

	public class RebateListItem {
		public String id;
		public String uid;
		public String rebateUid;
		public String rebateUserName;
		public String orderId;
		public int rebateType; // 1 整数金额返利 0 百分比返利
		public long rebateTime; // 返利时间
		public float rebateAmount; // 返利金额
		public int actionType; // 是否是翻翻卡活动奖励（ -1 是 ）
		public int rebateStatus; // 返利状态（1 待返利 2 返利成功 3等待开通）
		public String valid; // 是否有效(0 否 1 是)
		public String rebateLevel;
		public String rebateLoginName;
		public String  rebateStatusString;// 返利状态的字符描述

		/**
		 * Checks actionType first: -1 always gives "----", even when a label is present.
		 * Otherwise, statuses 1 to 4 return rebateStatusString when it is non-empty, or else a
		 * default; statuses 1 and 3 share the same pending text. Any other status gives "----".
		 * Example: status 2 with a null label returns the completed text, and status 2 with label
		 * "X" returns "X".
		 */
		public String getCurRebateStatus() {
			String str = "";
			if(actionType == -1){
				str = "----";
			} else {
				boolean nameEmpty =TextUtils.isEmpty(rebateStatusString);
				if (rebateStatus == 1) { // 显示待返利 
					str = nameEmpty?"待返利": rebateStatusString;
				} else if (rebateStatus == 2) { //返利成功
					str = nameEmpty?"返利完成": rebateStatusString;
				} else if (rebateStatus == 3) { //等待开通
					str = nameEmpty?"待返利": rebateStatusString;
				}else if (rebateStatus == 4) { //活动等待开通的
					str = nameEmpty?"未开通":rebateStatusString;
				}else {
					str = "----";
				}
			}
			return str;
		}

		/**
		 * Leaves out rebateLoginName and rebateStatusString.
		 */
		@Override
		public String toString() {
			return "RebateListItem [id=" + id + ", uid=" + uid + ", rebateUid=" + rebateUid + ", rebateUserName="
					+ rebateUserName + ", orderId=" + orderId + ", rebateType=" + rebateType + ", rebateTime="
					+ rebateTime + ", rebateAmount=" + rebateAmount + ", actionType=" + actionType + ", rebateStatus="
					+ rebateStatus + ", valid=" + valid + ", rebateLevel=" + rebateLevel + "]";
		}
	}

	@Override
	public String toString() {
		return "RebateRecordBean [code=" + code + ", msg=" + msg + "]";
	}
}
