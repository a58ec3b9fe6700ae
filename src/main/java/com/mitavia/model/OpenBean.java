/*
 * Pairs an int code with an OpenThirdparty payload that holds an action path, an encrypted req
 * value and its signature, each returned unchanged by a getter.
 */
package com.mitavia.model;

public class OpenBean {

	public int code;

	public OpenThirdparty msg;

	public int getCode() {
		return code;
	}

	public OpenThirdparty getMsg() {
		return msg;
	}

	/**
	 * Inner class, so it needs an OpenBean instance to be created.
	 */
	public class OpenThirdparty {
		/**
		 * 开户路劲
		 */
		public String action;
		/**
		 * req加密
		 */
		public String req;
		/**
		 * 签名
		 */
		public String sign;

		public String getAction() {
			return action;
		}

		public String getReq() {
			return req;
		}

		public String getSign() {
			return sign;
		}
	}

}
