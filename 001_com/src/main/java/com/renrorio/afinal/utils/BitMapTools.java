/*
 * Hands out one lazily created instance whose getOpts builds decode options for RGB_565 at full
 * resolution.
 */
package com.renrorio.afinal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码参数
 */
public class BitMapTools {
	private static BitMapTools instance;

	private BitMapTools() {
	}

	public static synchronized BitMapTools getInstance() {
		if (instance == null) {
			instance = new BitMapTools();
		}
		return instance;
	}

	/** 省内存的解码参数：RGB_565 */
	public BitmapFactory.Options getOpts() {
		// A new object is built on every call, so callers may change it freely.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inSampleSize = 1;
		return opts;
	}
}
