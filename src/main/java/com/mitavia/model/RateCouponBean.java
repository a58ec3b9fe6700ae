/*
 * Pairs an int code with one page of RateCouponInfo entries. Every paging number is kept as a
 * string, and only the first/last flags are booleans.
 */
package com.mitavia.model;

import java.util.List;

public class RateCouponBean {
	public int code;

	public RateCouponCommonMsg msg;

	public class RateCouponCommonMsg {
		public String prePage;
		public String startCount;
		public String firstPage;
		public String totalCount;
		public String totalPage;
		public String currentPage;
		public String lastPage;
		public String nextPage;
		public String pageSize;

		public boolean isFirst;
		public boolean isLast;

		public List<RateCouponInfo> list;

		/**
		 * Prints only the list and leaves out all the paging fields.
		 */
		@Override
		public String toString() {
			return "RateCouponCommonMsg [list=" + list + "]";
		}

	}

}
