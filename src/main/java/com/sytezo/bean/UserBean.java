/*
 * Mutable holder for the saved login: user name, uid and sid, each empty until set.
 */
package com.sytezo.bean;

/**
 * 保存在本地的登录信息
 */
public class UserBean {

	private String userName = "";
	private String uid = "";
	private String sid = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
