/*
 * Wraps a result code and one page of EmitItem entries, in the same shape as hongBaoBean. The
 * nested hongbao class carries paging data and the list, read through getters.
 */
package com.mitavia.model;

import java.util.List;

public class myEmithongBaoBean {
	 public int code;
	 public hongbao msg;
	public int getCode() {
		return code;
	}

	public hongbao getMsg() {
		return msg;
	}

	/**
	 * This is a separate type from hongBaoBean.hongbao despite the same name, and as an inner
	 * class each instance needs a myEmithongBaoBean.
	 */
	public class hongbao{
		 public int currentPage; //当前页码
		public int firstPage;
		 public boolean isFirst;
		 public boolean isLast;
		public int lastPage;
		/**
		 * From nextPage on, paging values are Strings, so they need parsing before any page
		 * arithmetic.
		 */
		public String nextPage;
		 public String pageSize; //每页显示的数量
		 public String prePage;
		 public String startCount;
		public String totalCount; // 可用红包总数量
		 public String totalPage; // 总页数
		 
		public List<EmitItem> list;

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

		public List<EmitItem> getList() {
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
