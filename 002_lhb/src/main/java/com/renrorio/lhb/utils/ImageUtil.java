/*
 * Loads bitmaps through three tiers keyed by a local file path: a static map of soft references, a
 * file on external storage, and finally a download run on ThreadPoolManager. A memory or disk hit
 * is returned at once. On a download the load method returns null, and the bitmap later reaches
 * ImageCallback through a Handler bound to the caller's thread. The ToSmall variants do the same
 * with images decoded at half size. md5 and byteToHexString turn a string into an uppercase hex
 * digest.
 */
package com.renrorio.lhb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.HashMap;

public class ImageUtil {

	/**
	 * Read once when the class loads; saveBitmap compares against this stored value, not the
	 * current state.
	 */
	private static String sdState = Environment.getExternalStorageState();

	// 内存图片soft引用缓存
	public static final HashMap<String, SoftReference<Bitmap>> bitmapcache = new HashMap<String, SoftReference<Bitmap>>();

	public static void saveBitmap(Bitmap bitmap, String imagePath)
			throws IOException {

		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {

			File file = new File(imagePath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 40 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);

			fos.flush();
			fos.close();
		}
	}

	public static Bitmap getImageFromLocal(String imagePath) {
		Bitmap bitmap = null;
		try {
			File file = new File(imagePath);
			// Files of 50 bytes or less count as missing and yield null, as does any decode
			// failure.
			if (file.exists() && file.length() > 50) {
				bitmap = BitmapFactory.decodeFile(imagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap getImageFromLocalToSmall(String imagePath) {
		Bitmap bitmap = null;
		try {
			File file = new File(imagePath);
			if (file.exists() && file.length() > 50) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Decodes at half width and height, so an 800x600 file becomes 400x300.
				opt.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(imagePath, opt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap loadImage(final String imagePath,
			final String imgUrl, final ImageCallback callback) {
		Bitmap bitmap = null;
		// A memory hit needs the key, an uncleared reference and a height above 5; anything else
		// falls through to disk and then to the network.
		if (bitmapcache.containsKey(imagePath)
				&& bitmapcache.get(imagePath).get() != null
				&& bitmapcache.get(imagePath).get().getHeight() > 5) {// 读取内存中的缓存
			bitmap = bitmapcache.get(imagePath).get();
		} else {
			bitmap = getImageFromLocal(imagePath);
			if (bitmap != null) {// 读取sdk卡中的缓存
				SoftReference<Bitmap> sr1 = new SoftReference<Bitmap>(bitmap);
				synchronized (bitmapcache) {
					bitmapcache.put(imagePath, sr1);
				}
			} else {
				// 用户从网络读取
				try {

					// Created on the calling thread, so the callback runs on that thread's Looper;
					// callers need one, normally the UI thread.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							callback.loadImage((Bitmap) msg.obj, imagePath);
						}
					};

					final BitmapFactory.Options opt = new BitmapFactory.Options();

					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							try {
								URL url = new URL(imgUrl);
								URLConnection conn = url.openConnection();
								conn.connect();
								BufferedInputStream bis = new BufferedInputStream(
										conn.getInputStream(), 8 * 1024) {
								};
								Log.i("daxiao",
										imgUrl
												+ "----"
												+ conn.getContentLength());
								Bitmap bitmap = BitmapFactory.decodeStream(bis,
										null, opt);
								bis.close();

								// A stream that does not decode leaves bitmap null, so neither the
								// cache nor the callback is touched.
								if (bitmap != null) {
									SoftReference<Bitmap> sr = new SoftReference<Bitmap>(
											bitmap);
									synchronized (bitmapcache) {
										bitmapcache.put(imagePath, sr);
									}
									Message msg = handler.obtainMessage();
									msg.obj = bitmap;
									handler.sendMessage(msg);
									// The callback is sent before the file is written; when
									// storage was not mounted at class load, saveBitmap writes
									// nothing.
									saveBitmap(bitmap, imagePath);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					};
					ThreadPoolManager.getInstance().addTask(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	public static Bitmap loadImageToSmallShow(final String imagePath,
			final String imgUrl, final ImageCallback callback) {
		Bitmap bitmap = null;
		if (bitmapcache.containsKey(imagePath)
				&& bitmapcache.get(imagePath).get() != null
				&& bitmapcache.get(imagePath).get().getHeight() > 5) {// 读取内存中的缓存
			bitmap = bitmapcache.get(imagePath).get();
		} else {
			bitmap = getImageFromLocalToSmall(imagePath);
			if (bitmap != null) {// 读取sdk卡中的缓存
				SoftReference<Bitmap> sr1 = new SoftReference<Bitmap>(bitmap);
				synchronized (bitmapcache) {
					bitmapcache.put(imagePath, sr1);
				}
			} else {
				// 用户从网络读取
				try {

					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							callback.loadImage((Bitmap) msg.obj, imagePath);
						}
					};

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 2;
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							try {
								URL url = new URL(imgUrl);
								URLConnection conn = url.openConnection();
								conn.connect();
								BufferedInputStream bis = new BufferedInputStream(
										conn.getInputStream(), 8 * 1024) {
								};
								Bitmap bitmap = BitmapFactory.decodeStream(bis);
								bis.close();

								if (bitmap != null) {
									// Saved at full size and then read back through
									// getImageFromLocalToSmall, so the bitmap cached and delivered
									// is the half-size one; if no file was written, that reload
									// yields null.
									saveBitmap(bitmap, imagePath);
									bitmap = getImageFromLocalToSmall(imagePath);
									SoftReference<Bitmap> sr1 = new SoftReference<Bitmap>(
											bitmap);
									synchronized (bitmapcache) {
										bitmapcache.put(imagePath, sr1);
									}
									Message msg = handler.obtainMessage();
									msg.obj = bitmap;
									handler.sendMessage(msg);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					};
					ThreadPoolManager.getInstance().addTask(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	public interface ImageCallback {
		public void loadImage(Bitmap bitmap, String imagePath);
	}

	/**
	 * 返回一段字符串的MD5值
	 */
	public static String md5(String str) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			return byteToHexString(digest.digest());
		} catch (Exception e) {
		}
		// On any failure the input string is returned unchanged instead of a digest.
		return str;
	}

	/**
	 * byte 转换为hex
	 * 
	 * @param bytes
	 * @return
	 */
	public static String byteToHexString(byte[] bytes) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, and single digits get a leading
			// zero, so -1 becomes FF, 10 becomes 0A, and a 16-byte MD5 gives 32 characters.
			String str = Integer.toHexString(bytes[i] & 0xFF);
			if (str.length() == 1) {
				str = '0' + str;
			}
			buff.append(str.toUpperCase());
		}
		return buff.toString();
	}
}
