// Stand-in for the Taobao sign-in service: answers onFailure (not signed in) unless a test set a Session with signedIn(...).
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;

public class LoginService {
	public static final int NOT_SIGNED_IN = 10003;
	private static Session session;

	/** Test hook: the session showLogin answers with; null (the default) means not signed in. */
	public static void signedIn(Session s) {
		session = s;
	}

	public void showLogin(Activity activity, final LoginCallback callback) {
		final Session s = session;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (s != null) {
				callback.onSuccess(s);
			} else {
				callback.onFailure(NOT_SIGNED_IN, "not signed in");
			}
		});
	}
}
