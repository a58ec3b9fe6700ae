/*
 * Holds one page of the public charity list: a code plus a paged message with page numbers, counts
 * and project entries. Each level has a toString that prints every field, with the list printed
 * through the entries' own toString.
 */
package com.mitavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 芝麻公益请求返回的数据
 * 
 * 
 */
public class CharityListFormBean {
	public int code;
	public CharityListMsgBean msg;

	/**
	 * Static and Serializable, so it can be built without an outer instance; its entries are
	 * Serializable too, which serializing the list needs.
	 */
	public static class CharityListMsgBean implements Serializable {

		public int currentPage;
		public boolean first;
		public int firstPage;
		public boolean last;
		public int lastPage;
		public List<CharityList> list;
		public int nextPage;
		public int pageSize;
		public int prePage;
		public int startCount;
		/**
		 * Paging data sits next to the list: totalCount is the number of records overall and
		 * totalPage the number of pages.
		 */
		public int totalCount;
		public int totalPage;

		public static class CharityList implements Serializable {
			public double borrowMoney;
			public String borrowName;
			public int borrowStatus;
			public int borrowUid;
			public int hasInvested;
			public String href;
			public int id;
			public int investCount;
			/**
			 * A float, unlike the double amounts, so the percentage carries float precision.
			 */
			public float investPercent;
			public String summary;
			public String loanNum;
			public String titleImage;

			@Override
			public String toString() {
				String detail = "CharityList [borrowMoney=" + borrowMoney
						+ ", borrowName=" + borrowName + ", borrowStatus="
						+ borrowStatus + ", borrowUid=" + borrowUid
						+ ", hasInvested=" + hasInvested + ", href=" + href
						+ ", id=" + id + ", investCount=" + investCount
						+ ", investPercent=" + investPercent + ", summary="
						+ summary + ", loanNum=" + loanNum + "" + ", titleImage="
						+ titleImage + "]";
				return detail;
			}
		}

		/**
		 * Printing list calls each CharityList toString, so one call prints the whole page.
		 */
		@Override
		public String toString() {
			String detail = "CharityListMsgBean [currentPage=" + currentPage
					+ ", firstPage=" + firstPage + ", first=" + first
					+ ", last=" + last + ", lastPage=" + lastPage + ", list="
					+ list + ", nextPage=" + nextPage + ", pageSize="
					+ pageSize + ", prePage=" + prePage + ", startCount="
					+ startCount + ", totalCount=" + totalCount
					+ ", totalPage=" + totalPage + "]";
			return detail;
		}

	}

	@Override
	public String toString() {
		String detail = "CharityListFormBean [code=" + code + ", msg=" + msg
				+ "]";
		return detail;
	}

}
