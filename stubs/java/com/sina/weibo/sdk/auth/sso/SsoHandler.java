// Stand-in for the Weibo SSO sign-in: answers onCancel (not signed in) unless a test set the account's values with signedIn(...).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static Bundle account;

	/** Test hook: the values ("uid", "access_token", "expires_in") sign-in answers with; null (the default) means not signed in. */
	public static void signedIn(Bundle values) {
		account = values;
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		if (account != null) {
			listener.onComplete(new Bundle(account));
		} else {
			listener.onCancel();
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
