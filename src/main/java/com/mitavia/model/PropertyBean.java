/*
 * Pairs an int code with a Property payload of two amount strings, the interest and the capital
 * still to be collected, both read through getters.
 */
package com.mitavia.model;

public class PropertyBean {

	public int code;
	public Property msg;

	public int getCode() {
		return code;
	}

	public Property getMsg() {
		return msg;
	}

	/**
	 * Inner class whose private fields have no setters.
	 */
	public class Property {
		/**
		 * 待回收利息
		 */

		private String allInterest;
		/**
		 * 待回收本金
		 */

		private String allCapital;

		public String getAllInterest() {
			return allInterest;
		}

		public String getAllCapital() {
			return allCapital;
		}
	}

}
