// Stand-in for the Alibaba SDK entry point: init is local and always succeeds; getService hands out the LoginService stand-in.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;

public class AlibabaSDK {
	private static final LoginService LOGIN_SERVICE = new LoginService();

	public static void asyncInit(Context context, final InitResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(callback::onSuccess);
	}

	public static <T> T getService(Class<T> type) {
		return type == LoginService.class ? type.cast(LOGIN_SERVICE) : null;
	}
}
