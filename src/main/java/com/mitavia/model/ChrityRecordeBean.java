/*
 * Holds a user's charity donation record: a code and a message made of one paged list of donations
 * plus a summary count and total money. The nested types are inner, not static, so each needs an
 * enclosing ChrityRecordeBean, and each has a toString that prints its fields.
 */
package com.mitavia.model;

import java.util.List;

public class ChrityRecordeBean {
	public int code;
	public CharityPageMsg msg;

	public class CharityPageMsg {
		public CharityPage page;
		public CharitySummary summary;

		@Override
		public String toString() {
			// Prints the page under the label msg, not page.
			return "CharityPageMsg [msg=" + page + ", summary=" + summary + "]";
		}
	}

	/**
	 * Same paging fields as the charity list page, but its list holds DonationBean entries.
	 */
	public class CharityPage {
		public int currentPage;
		public boolean first;
		public int firstPage;
		public boolean last;
		public int lastPage;
		public List<DonationBean> list;
		public int nextPage;
		public int pageSize;
		public int prePage;
		public int startCount;
		public int totalCount;
		public int totalPage;

		@Override
		public String toString() {
			return "CharityPage [currentPage=" + currentPage + ", firstPage="
					+ firstPage + ", first=" + first + ", last=" + last
					+ ", lastPage=" + lastPage + ", list=" + list
					+ ", nextPage=" + nextPage + ", pageSize=" + pageSize
					+ ", prePage=" + prePage + ", startCount=" + startCount
					+ ", totalCount=" + totalCount + ", totalPage=" + totalPage
					+ "]";
		}
	}

	/**
	 * Totals for the record: count is an integer and money a double.
	 */
	public class CharitySummary {
		public int count;
		public double money;

		@Override
		public String toString() {
			return "CharitySummary [count=" + count + ", money=" + money + "]";
		}
	}

	public class DonationBean {
		public long addTime;
		public double borrowMoney;
		public String borrowName;
		public int charityId;
		public double hasInvested;
		public String href;
		public double investMoney;
		public double remainMoney;
		public String titleImage;

		@Override
		public String toString() {
			// Leaves out borrowMoney and hasInvested; the other fields are printed.
			return "DonationBean [addTime=" + addTime + ", charityId="
					+ charityId + ", borrowName=" + borrowName + ", href="
					+ href + ", investMoney=" + investMoney + ", remainMoney="
					+ remainMoney + ", titleImage=" + titleImage + "]";
		}

	}

	@Override
	public String toString() {
		return "ChrityRecordeBean [code=" + code + ", msg=" + msg + "]";
	}

}
