// Stand-in for the push SDK entry point: no push service; each call only writes a log line.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static void init(Context context) {
		Log.d(TAG, "init (stand-in, no push service)");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}
}
