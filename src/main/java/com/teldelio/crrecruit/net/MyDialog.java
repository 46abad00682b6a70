/*
 * Confirmation alert showing the given message. The positive button passes "1" to the listener,
 * and the negative button has no listener, so it only closes the dialog.
 */
package com.teldelio.crrecruit.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 确认对话框: 确定回传 "1", 取消只关闭 */
public class MyDialog extends AlertDialog {

	public interface OnCustomDialogListener {
		void back(String name);
	}

	public MyDialog(Context context, String message, final OnCustomDialogListener listener) {
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener must be non-null by the time the user confirms.
				listener.back("1");
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
