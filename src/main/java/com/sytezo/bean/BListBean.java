/*
 * Holds one reply of the project list. total is a count read from the reply, and data holds the
 * project rows. Field names must match the JSON keys that DataParser copies.
 */
package com.sytezo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标的列表
 */
public class BListBean extends ResponseBaseBean {

	/**
	 * Read from the reply as given, not worked out from data, so it can differ from data.size().
	 */
	private long total;
	/**
	 * DataParser builds BBean rows from the List's generic type, so the element type must stay a
	 * concrete class.
	 */
	private List<BBean> data = new ArrayList<BBean>();

	public long getTotal() {
		return total;
	}

	public List<BBean> getData() {
		return data;
	}

	/** 标的 */
	public static class BBean {
		private String bid = "";
		private String name = "";
		private String borrow_apr = "";
		private String borrow_account_scale = "";
		private String v_borrow_period = "";
		private String tender_account_min = "";
		/**
		 * DataParser accepts a JSON boolean or the strings "true"/"false"/"1"/"0"; any other value
		 * throws.
		 */
		private boolean is_hot;

		public String getBid() {
			return bid;
		}

		public String getName() {
			return name;
		}

		public String getBorrow_apr() {
			return borrow_apr;
		}

		public String getBorrow_account_scale() {
			return borrow_account_scale;
		}

		public String getV_borrow_period() {
			return v_borrow_period;
		}

		public String getTender_account_min() {
			return tender_account_min;
		}

		public boolean isIs_hot() {
			return is_hot;
		}
	}
}
