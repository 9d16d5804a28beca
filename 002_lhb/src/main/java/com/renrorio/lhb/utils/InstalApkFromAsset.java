/*
 * Copies a bundled asset to a fixed target path, choosing both by the same index into two parallel
 * arrays.
 */
package com.renrorio.lhb.utils;

import android.content.Context;

import com.renrorio.lhb.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把assets中自带的安装包复制到SD卡，供安装
 */
public class InstalApkFromAsset {
	/** which = 0: 左收右付 (MPOS支付控件) */
	private static final String[] ASSET_NAMES = { "zzyf.apk" };
	private static final String[] TARGET_PATHS = { Constant.ZZYF_PATH };

	/**
	 * Only index 0 exists. Any other value of which throws inside the try and is just printed, as
	 * are I/O errors, so callers get no failure signal. An existing target file is overwritten.
	 */
	public static void copy(Context context, int which) {
		try {
			File file = new File(TARGET_PATHS[which]);
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(ASSET_NAMES[which]);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
