// Stand-in for the Taobao sign-in callback interface.
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.Session;

public interface LoginCallback {
	void onSuccess(Session session);

	void onFailure(int code, String message);
}
