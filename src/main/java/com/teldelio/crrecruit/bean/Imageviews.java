/*
 * Pairs a banner image path with its Bitmap, which stays null until it is downloaded and set.
 */
package com.teldelio.crrecruit.bean;

import android.graphics.Bitmap;

/** 首页轮播图: 图片地址与下载后的图片 */
public class Imageviews {
	private String img_path;
	private Bitmap bitmap;

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
