/*
 * Paged project list response: a code plus one page holding its ProModel items, the total page
 * count, whether this is the last page, and the next page number.
 */
package com.mitavia.model;

import java.util.List;

/**
 * Paged project list (request 16); msg holds one page of ProModel.
 */
public class Msg {

	private int code;
	private MsgPage msg;

	public int getCode() {
		return code;
	}

	public MsgPage getMsg() {
		return msg;
	}

	public class MsgPage {
		private List<ProModel> list;
		private int totalPage;
		private boolean isLast;
		private int nextPage;

		public List<ProModel> getList() {
			return list;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public boolean isLast() {
			return isLast;
		}

		public int getNextPage() {
			return nextPage;
		}
	}
}
