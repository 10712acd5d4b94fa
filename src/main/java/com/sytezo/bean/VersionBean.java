/*
 * Version-update reply. item holds the update message, the download address and a Float version
 * that starts at 0.
 */
package com.sytezo.bean;

/**
 * 版本更新信息
 */
public class VersionBean extends ResponseBaseBean {

	private Item item = new Item();

	public Item getItem() {
		return item;
	}

	/** 版本信息 */
	public static class Item {
		private String updateMsg = "";
		private String downloadUrl = "";
		/**
		 * DataParser turns a number or numeric string into this Float; "2.1" becomes 2.1f.
		 */
		private Float version = 0f;

		public String getUpdateMsg() {
			return updateMsg;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public Float getVersion() {
			return version;
		}
	}
}
