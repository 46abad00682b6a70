/*
 * Member center home data: profile, message count, favourite count, mobile audit state and photo
 * path, all held as strings, plus a Bitmap slot for the photo.
 */
package com.teldelio.crrecruit.member_center.bean;

import android.graphics.Bitmap;

/** 会员中心首页数据 */
public class IndexBean {
	private String profile;
	/**
	 * Counts are kept as strings, so they can be shown directly and must be parsed before any
	 * arithmetic.
	 */
	private String pms_num;
	private String fav_num;
	private String mobile_audit;
	private String photo_img;
	/**
	 * The Bitmap is a separate property of its own, set through setBitMap.
	 */
	private Bitmap bitMap;

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getPms_num() {
		return pms_num;
	}

	public void setPms_num(String pms_num) {
		this.pms_num = pms_num;
	}

	public String getFav_num() {
		return fav_num;
	}

	public void setFav_num(String fav_num) {
		this.fav_num = fav_num;
	}

	public String getMobile_audit() {
		return mobile_audit;
	}

	public void setMobile_audit(String mobile_audit) {
		this.mobile_audit = mobile_audit;
	}

	public String getPhoto_img() {
		return photo_img;
	}

	public void setPhoto_img(String photo_img) {
		this.photo_img = photo_img;
	}

	public Bitmap getBitMap() {
		return bitMap;
	}

	public void setBitMap(Bitmap bitMap) {
		this.bitMap = bitMap;
	}
}
