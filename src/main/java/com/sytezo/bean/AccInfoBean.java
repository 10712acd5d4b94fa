/*
 * Holds the account-info reply. Field names must match the JSON keys, because DataParser copies
 * values by field name. Each amount is kept as a string and stays empty when the reply leaves it
 * out.
 */
package com.sytezo.bean;

/**
 * 账户信息
 */
public class AccInfoBean extends ResponseBaseBean {

	/**
	 * Starts as an empty Item, so getItem never returns null, even when the reply has no item
	 * object.
	 */
	private Item item = new Item();

	public Item getItem() {
		return item;
	}

	/** 账户信息 */
	public static class Item {
		private String tot_account = "";
		private String keti = "";
		private String buketi = "";
		private String ky_account = "";
		private String v_twait_lixi = "";
		private String v_twait_benjinlixi = "";
		private String v_tcur_lixi = "";
		private String tot_seq = "";

		public String getTot_account() {
			return tot_account;
		}

		public String getKeti() {
			return keti;
		}

		public String getBuketi() {
			return buketi;
		}

		public String getKy_account() {
			return ky_account;
		}

		public String getV_twait_lixi() {
			return v_twait_lixi;
		}

		public String getV_twait_benjinlixi() {
			return v_twait_benjinlixi;
		}

		public String getV_tcur_lixi() {
			return v_tcur_lixi;
		}

		public String getTot_seq() {
			return tot_seq;
		}
	}
}
