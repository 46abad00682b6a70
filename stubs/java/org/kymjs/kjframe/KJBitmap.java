// Stand-in for the image loader: downloads the URL over HttpURLConnection on a background thread and sets it as the view's background, or the failure drawable.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJBitmap {
	public static KJBitmap create() {
		return new KJBitmap();
	}

	public void display(final View view, final String url, final int failureResId) {
		new Thread(() -> {
			final Bitmap bmp = load(url);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (bmp != null) {
					view.setBackground(new BitmapDrawable(view.getResources(), bmp));
				} else {
					view.setBackgroundResource(failureResId);
				}
			});
		}).start();
	}

	/** Returns the decoded image, or null on any failure. */
	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				try (InputStream in = conn.getInputStream()) {
					return BitmapFactory.decodeStream(in);
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
