/*
 * Reply carrying the encoded trade-password string, empty when absent.
 */
package com.sytezo.bean;

/**
 * 交易密码的加密串
 */
public class SedPassedBean extends ResponseBaseBean {

	private String sedpassed = "";

	public String getSedpassed() {
		return sedpassed;
	}
}
