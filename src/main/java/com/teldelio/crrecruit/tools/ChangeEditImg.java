/*
 * Hooks a TextWatcher onto the field so the clear icon follows its text.
 */
package com.teldelio.crrecruit.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/** 输入框有内容时显示清除图标, 没有内容时隐藏 */
public class ChangeEditImg {

	public static void editimg(EditText editText, final ImageView img) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, setText included; INVISIBLE keeps the icon's space so the
				// layout does not shift. The icon's state before the first change is left to the
				// caller.
				img.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
