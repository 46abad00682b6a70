/*
 * Two-choice alert with a title and two button labels; the positive button reports "11" and the
 * negative "22".
 */
package com.teldelio.crrecruit.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 两个选项的对话框: 第一项回传 "11", 第二项回传 "22" */
public class SetDialog extends AlertDialog {

	public interface OnCustomDialogListener {
		void back(String name);
	}

	public SetDialog(Context context, String title, String first, String second, String is,
			final OnCustomDialogListener listener) {
		super(context);
		setTitle(title);
		setButton(BUTTON_POSITIVE, first, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// AlertDialog closes after a button click, so each showing reports at most one
				// choice; dismissing it by other means reports nothing.
				listener.back("11");
			}
		});
		setButton(BUTTON_NEGATIVE, second, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.back("22");
			}
		});
	}
}
