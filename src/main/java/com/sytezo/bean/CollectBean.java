/*
 * A mutable row for the bid, received and pending lists. Unlike the reply beans it has no r/msg,
 * and it is filled through setters. Each field starts empty.
 */
package com.sytezo.bean;

/**
 * 投标/已收/待收列表的一行
 */
public class CollectBean {

	private String name = "";
	private String un_b = "";
	private String time = "";
	private String recover_account = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUn_b() {
		return un_b;
	}

	public void setUn_b(String un_b) {
		this.un_b = un_b;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRecover_account() {
		return recover_account;
	}

	public void setRecover_account(String recover_account) {
		this.recover_account = recover_account;
	}
}
