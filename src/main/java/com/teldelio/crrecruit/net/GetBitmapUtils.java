/*
 * Fetches an image with HttpURLConnection using 10 s connect and read timeouts, then decodes the
 * stream. Any exception is logged and turned into null.
 */
package com.teldelio.crrecruit.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载网络图片 (在子线程中调用) */
public class GetBitmapUtils {

	/** 返回下载的图片; 失败时返回 null */
	public static Bitmap getBitmap(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			// The call blocks on the network, so it must not run on the main thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, so null also covers a bad
			// image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("GetBitmapUtils", "download failed: " + path, e);
			return null;
		}
	}
}
