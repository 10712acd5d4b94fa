/*
 * Holds the received-payments detail reply: a total count and rows, each filled by DataParser
 * through matching JSON key names.
 */
package com.sytezo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已收明细列表
 */
public class FBListBean extends ResponseBaseBean {

	private long total;
	private List<Data> data = new ArrayList<Data>();

	public long getTotal() {
		return total;
	}

	public List<Data> getData() {
		return data;
	}

	/** 已收记录 */
	public static class Data {
		private String name = "";
		private String un_b = "";
		/**
		 * Named differently from the pending rows' recover_time; the JSON key must match this name
		 * or the value stays empty.
		 */
		private String recover_yestime = "";
		private String recover_account = "";

		public String getName() {
			return name;
		}

		public String getUn_b() {
			return un_b;
		}

		public String getRecover_yestime() {
			return recover_yestime;
		}

		public String getRecover_account() {
			return recover_account;
		}
	}
}
