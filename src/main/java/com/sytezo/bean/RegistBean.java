/*
 * Login and registration reply whose item holds un, uid and sid; the item stays empty, not null,
 * when absent.
 */
package com.sytezo.bean;

/**
 * 登录/注册回复
 */
public class RegistBean extends ResponseBaseBean {

	private Item item = new Item();

	public Item getItem() {
		return item;
	}

	/** 登录信息 */
	public static class Item {
		private String un = "";
		private String uid = "";
		private String sid = "";

		public String getUn() {
			return un;
		}

		public String getUid() {
			return uid;
		}

		public String getSid() {
			return sid;
		}
	}
}
