/*
 * Holds the utype string from the login data, with plain getter and setter.
 */
package com.teldelio.crrecruit.bean;

/** 登录返回的数据: 用户类型 (1 企业, 2 个人) */
public class Datas {
	private String utype;

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}
}
