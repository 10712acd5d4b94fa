/*
 * Holds the site-notice reply: a total count and notices, each with title, time, summary, image
 * address and mobile link. DataParser fills them by field name.
 */
package com.sytezo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站公告列表
 */
public class SiteNoticeBean extends ResponseBaseBean {

	private long total;
	private List<Data> data = new ArrayList<Data>();

	public long getTotal() {
		return total;
	}

	public List<Data> getData() {
		return data;
	}

	/** 公告 */
	public static class Data {
		private String title = "";
		private String time_h = "";
		private String summary = "";
		private String imgurl = "";
		private String murl = "";

		public String getTitle() {
			return title;
		}

		public String getTime_h() {
			return time_h;
		}

		public String getSummary() {
			return summary;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getMurl() {
			return murl;
		}
	}
}
