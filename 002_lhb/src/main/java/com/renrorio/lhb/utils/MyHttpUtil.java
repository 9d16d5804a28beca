/*
 * Holds two helpers for server calls: a blocking form POST that returns the response body as text,
 * and the MD5 request signature. doPost does network I/O on the calling thread, so it has to run
 * off the main thread, for example through the thread pool.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 网络请求：表单POST（UTF-8）和签名
 */
public class MyHttpUtil {

	/**
	 * Returns the response body, or null when the request fails or the server does not answer 200.
	 * A null parameter value is sent as an empty one.
	 */
	public static String doPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			// Pairs are joined in the map's iteration order, so a="x y" and b=null become
			// a=x+y&b=.
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
					if (entry.getValue() != null) {
						body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
				}
			}
			// Encoding to bytes first gives the exact length that fixed-length streaming needs.
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constant.REQUEST_TIMEOUT);
			conn.setReadTimeout(Constant.SO_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 yields null, so a 201 or 204 reply is also treated as a
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				buf.write(b, 0, len);
			}
			in.close();
			// Decodes the whole buffered body as UTF-8, whatever charset the response declares.
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Request signature: upper-case hex MD5 (UTF-8) of the signed string followed by Constant.key.
	 * Callers pass "k1=v1&k2=v2..." with the keys in ascending order, empty values left out.
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((str + Constant.key).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			// Masking with 0xFF keeps negative bytes from sign-extending. Each byte becomes two
			// upper-case hex digits, so a successful result is 32 characters.
			for (byte b : bytes) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
