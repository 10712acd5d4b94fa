/*
 * Builds every server address from one HOST prefix. Each constant is joined to HOST once, when the
 * class is first loaded.
 */
package com.sytezo.common;

/**
 * 接口地址. HOST is the one setting for the platform server; it points at this machine, where
 * the server stand-in (stubs/server) listens; the system property platform.host may move it.
 */
public class Url {

	/**
	 * Read once at class load, so the platform.host property must be set before anything touches
	 * Url; changing it later has no effect.
	 */
	public static final String HOST = System.getProperty("platform.host", "http://127.0.0.1:18089");

	public static final String appid = "1";
	public static final String secret = "mayilc-app-secret";

	public static final String accessTokenUrl = HOST + "/api/accessToken";
	public static final String apkUpdateUrl = HOST + "/api/apkUpdate";
	public static final String umDeviceTokenUrl = HOST + "/api/umDeviceToken";
	public static final String getcdUrl = HOST + "/api/getcd";
	public static final String loginUrl = HOST + "/api/login";
	public static final String myinfoUrl = HOST + "/api/myinfo";
	public static final String accinfoUrl = HOST + "/api/accinfo";
	public static final String mrcodeUrl = HOST + "/api/mrcode";
	public static final String registerUrl = HOST + "/api/register";
	public static final String personidUrl = HOST + "/api/personid";
	public static final String editpwdUrl = HOST + "/api/editpwd";
	public static final String passsedUrl = HOST + "/api/passsed";
	public static final String cppasswdUrl = HOST + "/api/cppasswd";
	public static final String txapyUrl = HOST + "/api/txapy";
	public static final String autocfgUrl = HOST + "/api/autocfg";
	public static final String autocfgSaveUrl = HOST + "/api/autocfgSave";
	public static final String tenderUrl = HOST + "/api/tender";
	public static final String binfoUrl = HOST + "/api/binfo";
	public static final String artlistUrl = HOST + "/api/artlist";
	public static final String rblistUrl = HOST + "/api/rblist";
	public static final String fblistUrl = HOST + "/api/fblist";
	public static final String dblistUrl = HOST + "/api/dblist";
	public static final String indexUrl = HOST + "/api/index";
	public static final String bListUrl = HOST + "/api/bList";
	/**
	 * Not under /api; this is the page RechargeActivity loads into its WebView.
	 */
	public static final String rechargeUrl = HOST + "/recharge";
}
