/*
 * Wraps an int code with one page of MessageItem results and its paging data, held in the inner
 * message class. The getters return the fields as they stand and derive nothing.
 */
package com.mitavia.model;

import java.util.List;

public class MessageBean {

	public int code;

	public message msg;

	public int getCode() {
		return code;
	}

	public message getMsg() {
		return msg;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing MessageBean.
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
		 * The paging numbers are of mixed types: the page indexes above are ints, while prePage
		 * and the counts below are strings, so callers must parse these before doing arithmetic.
		 */
		public String prePage;
		public String startCount;
		public String totalCount;
		public String totalPage;

		public List<MessageItem> list;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getFirstPage() {
			return firstPage;
		}

		/**
		 * Java lets this method share its name with the isFirst field; it simply returns that
		 * field.
		 */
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

		public List<MessageItem> getList() {
			return list;
		}

	}

}
