/*
 * Holds the project-detail reply: one Item with the project fields and a list of tender records.
 * Tender is Serializable so TenderActivity can receive tender_list as the "tender" intent extra.
 * DataParser fills both by field name.
 */
package com.sytezo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标的详情和投标记录
 */
public class DetailBean extends ResponseBaseBean {

	/**
	 * Kept non-null, so callers can read detail fields even when the reply has no item.
	 */
	private Item item = new Item();
	/**
	 * Stays an empty list when the reply has no tender_list, which TenderActivity then shows as
	 * its empty view.
	 */
	private List<Tender> tender_list = new ArrayList<Tender>();

	public Item getItem() {
		return item;
	}

	public List<Tender> getTender_list() {
		return tender_list;
	}

	/** 标的详情 */
	public static class Item {
		private String name = "";
		private String account = "";
		private String borrow_apr = "";
		private String borrow_account_scale = "";
		private String tender_account_min = "";
		private String tender_account_max = "";
		private String borrow_period = "";
		private String borrow_account_wait = "";
		private String borrow_stylename = "";
		private String borrow_jiangli = "";
		private String left_time = "";
		private String borrow_contents = "";
		private String bid = "";
		/**
		 * Kept as the raw string from the reply; any meaning is up to the caller.
		 */
		private String ispassword = "";

		public String getName() {
			return name;
		}

		public String getAccount() {
			return account;
		}

		public String getBorrow_apr() {
			return borrow_apr;
		}

		public String getBorrow_account_scale() {
			return borrow_account_scale;
		}

		public String getTender_account_min() {
			return tender_account_min;
		}

		public String getTender_account_max() {
			return tender_account_max;
		}

		public String getBorrow_period() {
			return borrow_period;
		}

		public String getBorrow_account_wait() {
			return borrow_account_wait;
		}

		public String getBorrow_stylename() {
			return borrow_stylename;
		}

		public String getBorrow_jiangli() {
			return borrow_jiangli;
		}

		public String getLeft_time() {
			return left_time;
		}

		public String getBorrow_contents() {
			return borrow_contents;
		}

		public String getBid() {
			return bid;
		}

		public String getIspassword() {
			return ispassword;
		}
	}

	/** 投标记录: 投标人, 金额, 时间 */
	public static class Tender implements Serializable {
		/**
		 * DataParser skips static final fields, so this id is never overwritten; keep it fixed so
		 * a serialized list still reads back.
		 */
		private static final long serialVersionUID = 1L;
		private String username = "";
		private String account = "";
		private String addtime = "";

		public String getUsername() {
			return username;
		}

		public String getAccount() {
			return account;
		}

		public String getAddtime() {
			return addtime;
		}
	}
}
