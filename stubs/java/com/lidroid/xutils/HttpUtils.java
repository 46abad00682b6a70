// Stand-in for the HTTP helper: send() POSTs the params as multipart/form-data over HttpURLConnection on a background thread and answers on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private static final String BOUNDARY = "----stand-in-boundary-7d4a1f";

	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int code = -1;
			String body;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					code = post(conn, params);
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? "" : readText(in);
				} finally {
					conn.disconnect();
				}
			} catch (IOException e) {
				body = String.valueOf(e.getMessage());
			}
			final int status = code;
			final String text = body;
			main.post(() -> {
				if (status >= 200 && status < 300) {
					callBack.onSuccess(new ResponseInfo<T>((T) text));
				} else {
					callBack.onFailure(new HttpException(status < 0 ? text : "HTTP " + status), text);
				}
			});
		}).start();
	}

	private static int post(HttpURLConnection conn, RequestParams params) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		for (String[] h : params.getHeaders()) {
			conn.addRequestProperty(h[0], h[1]);
		}
		try (OutputStream out = conn.getOutputStream()) {
			for (Object[] p : params.getBodyParameters()) {
				String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
				if (p[1] instanceof File) {
					File file = (File) p[1];
					String name = file.getName().toLowerCase();
					String type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
							: "application/octet-stream";
					write(out, head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n");
					try (InputStream in = new FileInputStream(file)) {
						copy(in, out);
					}
					write(out, "\r\n");
				} else {
					write(out, head + "\r\n\r\n" + p[1] + "\r\n");
				}
			}
			write(out, "--" + BOUNDARY + "--\r\n");
		}
		return conn.getResponseCode();
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}

	private static String readText(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(stream, bytes);
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
