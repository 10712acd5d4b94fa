/*
 * Holds the home-page reply: a tip line, the banner list and one featured project. DataParser
 * fills every field by JSON key name. A missing part keeps its empty default, so none of the
 * getters returns null.
 */
package com.sytezo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 提示, 广告, 推荐标
 */
public class IndexBean extends ResponseBaseBean {

	private String tip = "";
	/**
	 * Each banner pairs an image address with a link address; the list stays empty when the reply
	 * has no banner.
	 */
	private List<Banner> banner = new ArrayList<Banner>();
	/**
	 * Never null: an omitted first object leaves an all-empty First in place.
	 */
	private First first = new First();

	public String getTip() {
		return tip;
	}

	public List<Banner> getBanner() {
		return banner;
	}

	public First getFirst() {
		return first;
	}

	/** 广告 */
	public static class Banner {
		private String img_url = "";
		private String url = "";

		public String getImg_url() {
			return img_url;
		}

		public String getUrl() {
			return url;
		}
	}

	/** 推荐标 */
	public static class First {
		private String bid = "";
		private String ispassword = "";
		private String tender_account_max = "";
		private String tender_account_min = "";
		private String borrow_account_wait = "";
		private String account = "";
		/**
		 * An int here but a boolean in BListBean.BBean; DataParser needs a number or numeric
		 * string for this field, and a JSON true throws.
		 */
		private int is_hot;
		private String name = "";
		private String borrow_apr = "";

		public String getBid() {
			return bid;
		}

		public String getIspassword() {
			return ispassword;
		}

		public String getTender_account_max() {
			return tender_account_max;
		}

		public String getTender_account_min() {
			return tender_account_min;
		}

		public String getBorrow_account_wait() {
			return borrow_account_wait;
		}

		public String getAccount() {
			return account;
		}

		public int getIs_hot() {
			return is_hot;
		}

		public String getName() {
			return name;
		}

		public String getBorrow_apr() {
			return borrow_apr;
		}
	}
}
