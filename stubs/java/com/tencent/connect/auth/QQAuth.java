// Stand-in for QQ sign-in: login answers onCancel (not signed in) unless a test set an open id with signedIn(...); then the session is valid until logout.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Collections;

public class QQAuth {
	private static String account;
	private String openId;

	/** Test hook: the open id the next login answers with; null (the default) means not signed in. */
	public static void signedIn(String openId) {
		account = openId;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return openId != null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (account == null) {
			listener.onCancel();
			return;
		}
		openId = account;
		listener.onComplete(new JSONObject(Collections.singletonMap("openid", openId)));
	}

	public void logout(Context context) {
		openId = null;
	}

	public QQToken getQQToken() {
		return new QQToken(openId);
	}
}
