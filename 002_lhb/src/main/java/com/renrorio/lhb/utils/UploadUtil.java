/*
 * Process-wide uploader: uploadFile compresses the bitmap to JPEG at quality 90 and sends it as
 * the single part of a multipart POST on a pool thread. The listener registered at call time then
 * receives the status code and body text, or -1 with a fixed message if anything throws. The
 * listener is invoked on that pool thread, not on the main thread.
 */
package com.renrorio.lhb.utils;

import android.graphics.Bitmap;

import com.renrorio.lhb.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 图片上传：后台以multipart/form-data POST一张JPEG，完成后回调响应码和响应内容
 */
public class UploadUtil {
	private static UploadUtil uploadUtil = new UploadUtil();
	private OnUploadListener onUploadListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		return uploadUtil;
	}

	public void setOnUploadListener(OnUploadListener onUploadListener) {
		this.onUploadListener = onUploadListener;
	}

	public void uploadFile(final Bitmap bitmap, final String url) {
		// Captured now, so setting another listener later does not redirect an upload already in
		// flight; when it is null, the result is dropped.
		final OnUploadListener listener = onUploadListener;
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				int code;
				String message;
				HttpURLConnection conn = null;
				try {
					// A random UUID boundary is unlikely to occur inside the JPEG bytes.
					String boundary = UUID.randomUUID().toString();
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(Constant.REQUEST_TIMEOUT);
					conn.setReadTimeout(Constant.SO_TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					// Part layout: opening boundary, headers, a blank line, the JPEG, then the
					// closing boundary with trailing dashes.
					out.writeBytes("--" + boundary + "\r\n");
					out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"upload.jpg\"\r\n");
					out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
					out.write(jpeg.toByteArray());
					out.writeBytes("\r\n--" + boundary + "--\r\n");
					out.close();
					code = conn.getResponseCode();
					// Error statuses are read from the error stream, which may be null; the
					// message is then empty.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[4096];
						int len;
						while ((len = in.read(b)) != -1) {
							buf.write(b, 0, len);
						}
						in.close();
					}
					message = buf.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					code = -1;
					message = "上传失败";
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (listener != null) {
					listener.onUploadDone(code, message);
				}
			}
		});
	}

	public interface OnUploadListener {
		void onUploadDone(int responseCode, String message);
	}
}
