/*
 * Access-token reply: the token string and its expires_in value, which stays 0 when the reply
 * omits it.
 */
package com.sytezo.bean;

/**
 * accessToken 回复
 */
public class AccessTokenBean extends ResponseBaseBean {

	private String at = "";
	private long expires_in;

	public String getAt() {
		return at;
	}

	public long getExpires_in() {
		return expires_in;
	}
}
