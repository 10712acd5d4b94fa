/*
 * My-info reply: masked mobile and user name, plus a real_status int that stays 0 when the reply
 * omits it.
 */
package com.sytezo.bean;

/**
 * 我的信息
 */
public class MyInfoBean extends ResponseBaseBean {

	private Item item = new Item();

	public Item getItem() {
		return item;
	}

	/** 我的信息 */
	public static class Item {
		private String mobile_hidden = "";
		private String uname_hidden = "";
		private int real_status;

		public String getMobile_hidden() {
			return mobile_hidden;
		}

		public String getUname_hidden() {
			return uname_hidden;
		}

		public int getReal_status() {
			return real_status;
		}
	}
}
