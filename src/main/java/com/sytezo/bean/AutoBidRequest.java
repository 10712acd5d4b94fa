/*
 * Plain holder for the auto-bid save request. Its fields are public strings, to be set directly
 * and read when the request is built.
 */
package com.sytezo.bean;

/**
 * 自动投标设置的请求参数, "" 表示不发送
 */
public class AutoBidRequest {

	public String isjihuo = "";
	public String money = "";
	public String min_money = "";
	public String isreset = "";
	public String timelimit_status = "";
	public String timelimit_month_first = "";
	public String timelimit_month_last = "";
	public String timelimit_day_first = "";
	public String apr_status = "";
	public String apr_first = "";
	public String apr_last = "";
	/**
	 * Two separate parameters, while the reply bean returns a single int tender_type; code that
	 * copies between them must map one to the other.
	 */
	public String tender_type1 = "";
	public String tender_type2 = "";
}
