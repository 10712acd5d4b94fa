/*
 * Holds the saved auto-bid settings as the reply gives them. Field names must match JSON keys for
 * DataParser. The string fields stay empty when absent.
 */
package com.sytezo.bean;

/**
 * 自动投标设置
 */
public class AutoBidInfoBean extends ResponseBaseBean {

	/**
	 * Never null: a reply without item leaves this empty Item in place.
	 */
	private Item item = new Item();

	public Item getItem() {
		return item;
	}

	/** 自动投标设置 */
	public static class Item {
		private String isjihuo = "";
		private String money = "";
		private String min_money = "";
		/**
		 * The int fields stay 0 when the reply omits them; DataParser also accepts numeric
		 * strings, so "6" becomes 6, while a non-numeric string throws.
		 */
		private int isreset;
		private String timelimit_status = "";
		private int timelimit_month_first;
		private int timelimit_month_last;
		private int timelimit_day_first;
		private int apr_status;
		private int apr_first;
		private int apr_last;
		private int tender_type;
		private String totseq = "";
		private String totseqjing = "";

		public String getIsjihuo() {
			return isjihuo;
		}

		public String getMoney() {
			return money;
		}

		public String getMin_money() {
			return min_money;
		}

		public int getIsreset() {
			return isreset;
		}

		public String getTimelimit_status() {
			return timelimit_status;
		}

		public int getTimelimit_month_first() {
			return timelimit_month_first;
		}

		public int getTimelimit_month_last() {
			return timelimit_month_last;
		}

		public int getTimelimit_day_first() {
			return timelimit_day_first;
		}

		public int getApr_status() {
			return apr_status;
		}

		public int getApr_first() {
			return apr_first;
		}

		public int getApr_last() {
			return apr_last;
		}

		public int getTender_type() {
			return tender_type;
		}

		public String getTotseq() {
			return totseq;
		}

		public String getTotseqjing() {
			return totseqjing;
		}
	}
}
