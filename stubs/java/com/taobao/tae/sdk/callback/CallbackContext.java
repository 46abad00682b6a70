// Stand-in for the Taobao SDK activity-result hook: there is no sign-in screen, so it does nothing.
package com.taobao.tae.sdk.callback;

import android.content.Intent;

public class CallbackContext {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
