/*
 * Returns the titlebar colour resource id for any context; callers turn it into a colour with
 * getColor.
 */
package com.teldelio.crrecruit.utils;

import android.content.Context;

import com.teldelio.crrecruit.R;

/** 标题栏颜色 */
public class SetTitleBackground {

	/** 返回标题栏的颜色资源 */
	public static int SetTitleBackground(Context context) {
		return R.color.titlebar;
	}
}
