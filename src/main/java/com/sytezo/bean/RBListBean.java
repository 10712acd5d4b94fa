/*
 * Holds the recent-bids reply: a total count plus rows whose fields DataParser fills by JSON key
 * name.
 */
package com.sytezo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近投标列表
 */
public class RBListBean extends ResponseBaseBean {

	private long total;
	private List<Data> data = new ArrayList<Data>();

	public long getTotal() {
		return total;
	}

	public List<Data> getData() {
		return data;
	}

	/** 投标记录 */
	public static class Data {
		private String name = "";
		private String un_b = "";
		private String successtime = "";
		/**
		 * The amount stays a string, as the reply sends it.
		 */
		private String recover_account_all = "";

		public String getName() {
			return name;
		}

		public String getUn_b() {
			return un_b;
		}

		public String getSuccesstime() {
			return successtime;
		}

		public String getRecover_account_all() {
			return recover_account_all;
		}
	}
}
