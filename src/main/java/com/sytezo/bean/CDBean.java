/*
 * getcd reply holding the salt and cd strings, both empty when absent.
 */
package com.sytezo.bean;

/**
 * getcd 回复: 盐和 cd
 */
public class CDBean extends ResponseBaseBean {

	private String salt = "";
	private String cd = "";

	public String getSalt() {
		return salt;
	}

	public String getCd() {
		return cd;
	}
}
