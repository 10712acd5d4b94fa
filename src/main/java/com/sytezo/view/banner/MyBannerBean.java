/*
 * Holds one banner's image URL and target URL. Both default to empty strings rather than null.
 */
package com.sytezo.view.banner;

/**
 * 广告图：图片地址和点击打开的地址。
 */
public class MyBannerBean {
	private String imageurl = "";
	private String url = "";

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
