package com.sytezo.bean;

/**
 * 每个回复都有的 r (1 成功) 和 msg
 */
public class ResponseBaseBean {

	private int r;
	private String msg = "";

	public int getR() {
		return r;
	}

	public String getMsg() {
		return msg;
	}
}
