/*
 * Starts a new thread for each call, form-POSTs the parameters and hands the UTF-8 body to the
 * callback on that thread. doPost encodes the parameters, sends the stored PHPSESSID cookie, picks
 * up any new PHPSESSID from Set-Cookie headers, then reads the whole body. MyCookies.PHPSESSID is
 * shared by every request thread.
 */
package com.teldelio.crrecruit.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求: 在子线程里以表单 POST 提交参数, 并在该线程上回调服务器返回的内容
 */
public class HttpUtil {

	/**
	 * Called off the main thread, so UI work needs a Handler or runOnUiThread.
	 */
	public interface CallBack {
		void onRequestComplete(String result);
	}

	/** 请求失败时只记录日志, 不回调 */
	public static void doPostAsyn2(Context context, final String url,
			final List<NameValuePair> params, final CallBack callBack) {
		new Thread() {
			public void run() {
				String result;
				try {
					result = doPost(url, params);
				} catch (Exception e) {
					// Covers timeouts, encoding errors and error statuses, for which
					// getInputStream throws.
					Log.e("HttpUtil", "request failed: " + url, e);
					return;
				}
				callBack.onRequestComplete(result);
			}
		}.start();
	}

	private static String doPost(String url, List<NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			// '&' goes before every pair but the first: [(a,1),(b,"x y")] becomes "a=1&b=x+y", and
			// a null value becomes an empty one.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Once a session id has been captured, every later request carries it.
		if (MyCookies.PHPSESSID != null) {
			conn.setRequestProperty("Cookie", "PHPSESSID=" + MyCookies.PHPSESSID);
		}
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// header names are case-insensitive: a server may send "Set-cookie"
		for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
			// Starts at 1 because HttpURLConnection gives the status line at index 0 a null key;
			// the loop ends at the first null key.
			String cookie = conn.getHeaderField(i);
			if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i)) && cookie.startsWith("PHPSESSID=")) {
				// "PHPSESSID=" is 10 characters, so "PHPSESSID=abc; path=/" stores "abc"; a later
				// header overwrites an earlier one.
				MyCookies.PHPSESSID = cookie.substring(10).split(";")[0];
			}
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// Reads in 4 KB chunks until -1 and decodes only at the end, so a multi-byte character
		// split across chunks stays intact.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			result.write(buffer, 0, n);
		}
		in.close();
		return result.toString("UTF-8");
	}
}
