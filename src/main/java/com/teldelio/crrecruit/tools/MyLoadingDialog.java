/*
 * Shows itself with a fixed loading message as soon as it is constructed; callers only dismiss it.
 */
package com.teldelio.crrecruit.tools;

import android.app.ProgressDialog;
import android.content.Context;

/** 加载对话框: 创建时即显示, 请求完成后由调用者关闭 */
public class MyLoadingDialog extends ProgressDialog {

	public MyLoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
		show();
	}
}
