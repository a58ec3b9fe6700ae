/*
 * Wraps a result code and one page of message items. The nested message class carries paging data
 * plus a list of SyatemMessageItem entries, and callers read everything through getters.
 */
package com.mitavia.model;

import java.util.List;

public class SystemMessageBean {
	public int code;
	public com.mitavia.model.SystemMessageBean.message msg;
	public int getCode() {
		return code;
	}

	public com.mitavia.model.SystemMessageBean.message getMsg() {
		return msg;
	}

	/**
	 * This is a non-static inner class, so an instance needs an enclosing SystemMessageBean.
	 */
	public class message {
		public int currentPage;
		public int firstPage;
		public boolean isFirst;
		public boolean isLast;
		public int lastPage;
		public int nextPage;
		public int pageSize;
		/**
		 * prePage, startCount, totalCount and totalPage are Strings while the other page numbers
		 * are ints, so any arithmetic on them needs parsing first.
		 */
		public String prePage;
		public String startCount;
		public String totalCount;
		public String totalPage;

		public List<SyatemMessageItem> list;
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


		public int getNextPage() {
			return nextPage;
		}

		public int getPageSize() {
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

		public List<SyatemMessageItem> getList() {
			return list;
		}
	}

}
