/*
 * Sends a form-encoded POST and returns the whole response body as a UTF-8 string. It returns null
 * on any non-200 status or exception, and it always disconnects in finally.
 */
package com.renrorio.yunqihui.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：以表单方式POST参数(UTF-8)，返回响应文本，失败返回null
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public String doPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are URL-encoded in UTF-8 and joined with '&', and a null
					// value becomes an empty field. For example, a=null and b="x y" give a=&b=x+y,
					// in the map's iteration order.
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known in advance, so it is streamed with a fixed Content-Length
			// instead of being buffered by the connection.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("HttpUtil", url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads to end of stream, holding the whole body in memory before decoding it as
			// UTF-8.
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.w("HttpUtil", url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
