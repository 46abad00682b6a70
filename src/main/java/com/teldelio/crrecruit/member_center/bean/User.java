package com.teldelio.crrecruit.member_center.bean;

/** 淘宝账号绑定的会员; 登录页只判断是否存在 */
public class User {
}
