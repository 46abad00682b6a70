// Stand-in for the QQ user info call: answers a JSONObject holding the token's open id, or onError when there is none.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Collections;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token.getOpenId() == null) {
			listener.onError(new UiError(-1, "not signed in", null));
		} else {
			listener.onComplete(new JSONObject(Collections.singletonMap("openid", token.getOpenId())));
		}
	}
}
