/*
 * Result prompts: a dialog held in a static field so that dismissDialog can close it later, and a
 * toast posted to the UI thread.
 */
package com.teldelio.crrecruit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/** 第三方登录结果的提示 */
public class Util {
	private static Dialog dialog;

	/** 弹框显示结果 */
	public static void showResultDialog(Context context, String msg, String title) {
		// Each call replaces the field, so an earlier dialog still on screen can no longer be
		// closed through dismissDialog.
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton("知道了", null).create();
		dialog.show();
	}

	/** 在界面线程上提示 */
	public static void toastMessage(final Activity activity, final String message) {
		// Posting through runOnUiThread lets request threads call this directly.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 关闭结果弹框 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared whether or not the dialog was showing.
		dialog = null;
	}
}
