/*
 * Measures and empties the image cache directory. That directory is ImageLoader's disk cache once
 * the loader is initialised and has one, and Constant.IMG_CACHE_PATH otherwise. Size is a
 * recursive byte sum shown in megabytes, and cleaning first drops ImageLoader's memory and disk
 * caches and then deletes the directory's contents.
 */
package com.renrorio.yunqihui.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrorio.yunqihui.constant.Constant;

import java.io.File;

/**
 * 图片缓存的大小统计与清除
 */
public class ClearData {

	private static File cacheDir() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited() && loader.getDiskCache() != null && loader.getDiskCache().getDirectory() != null) {
			return loader.getDiskCache().getDirectory();
		}
		return new File(Constant.IMG_CACHE_PATH);
	}

	private static long size(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long total = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				total += size(child);
			}
		}
		return total;
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				if (child.isDirectory()) {
					delete(child);
				}
				child.delete();
			}
		}
	}

	/**
	 * 缓存大小(M)，保留两位小数
	 */
	public static double showLength() {
		// Converts bytes to MiB with two decimals: 307200 bytes scaled by 100 gives 29.296875,
		// which rounds to 29 and comes back as 0.29.
		return Math.round(size(cacheDir()) * 100.0 / (1024 * 1024)) / 100.0;
	}

	public static void cleanSdcard(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
		delete(cacheDir());
	}
}
