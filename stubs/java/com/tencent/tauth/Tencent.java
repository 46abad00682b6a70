// Stand-in for the QQ SDK entry point: login goes through a QQAuth stand-in, so it answers onCancel unless a test called QQAuth.signedIn(openId).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;

public class Tencent {
	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		auth.login(activity, scope, listener);
	}
}
