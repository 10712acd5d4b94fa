/*
 * SMS-code reply whose only extra field, c_t, stays empty when absent.
 */
package com.sytezo.bean;

/**
 * 短信验证码回复
 */
public class MRCodeBean extends ResponseBaseBean {

	private String c_t = "";

	public String getC_t() {
		return c_t;
	}
}
