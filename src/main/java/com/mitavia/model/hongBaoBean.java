/*
 * Wraps a result code and one page of red-envelope items. The nested hongbao class carries paging
 * data and a list of hongBaoItem entries, all read through getters.
 */
package com.mitavia.model;

import java.util.List;

public class hongBaoBean {
	public int code;
	public hongbao msg;
	public int getCode() {
		return code;
	}

	public hongbao getMsg() {
		return msg;
	}

	/**
	 * This is an inner class, so each instance needs an enclosing hongBaoBean.
	 */
	public class hongbao {
		public int currentPage; //当前页码
		public int firstPage;
		public boolean isFirst;
		public boolean isLast;
		public int lastPage;
		/**
		 * nextPage, pageSize and the fields below it are Strings while currentPage, firstPage and
		 * lastPage are ints, so page arithmetic needs parsing, for example
		 * Integer.parseInt(pageSize).
		 */
		public String nextPage;
		public String pageSize; //每页显示的数量
		public String prePage;
		public String startCount;
		public String totalCount; // 可用红包总数量
		public String totalPage; // 总页数

		public List<hongBaoItem> list;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getFirstPage() {
			return firstPage;
		}

		public boolean isFirst() {
			return isFirst;
		}

		public boolean isLast() {
			return isLast;
		}

		public int getLastPage() {
			return lastPage;
		}

		public List<hongBaoItem> getList() {
			return list;
		}

		public String getNextPage() {
			return nextPage;
		}

		public String getPageSize() {
			return pageSize;
		}

		public String getPrePage() {
			return prePage;
		}

		public String getStartCount() {
			return startCount;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public String getTotalPage() {
			return totalPage;
		}
	}
	
}
