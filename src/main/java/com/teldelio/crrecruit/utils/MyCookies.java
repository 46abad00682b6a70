/*
 * Session id shared by all requests; HttpUtil reads it and replaces it, and null means no session
 * yet.
 */
package com.teldelio.crrecruit.utils;

/** 登录后服务器发回的会话 cookie, 之后的请求都带上它 */
public class MyCookies {
	public static String PHPSESSID;
}
