/*
 * Reports whether the app is being used for the first time through a lazily created singleton. The
 * first call reads the default true from the "firstuse" preferences, stores false and returns
 * true, and every later call returns false.
 */
package com.renrorio.yunqihui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用相关工具
 */
public class ApplicationUtils {
	private static ApplicationUtils instance;

	private ApplicationUtils() {
	}

	public static synchronized ApplicationUtils getInstance() {
		if (instance == null) {
			instance = new ApplicationUtils();
		}
		return instance;
	}

	/**
	 * 是否第一次使用：第一次调用返回true并记录，之后返回false
	 */
	public boolean isFirstUse(Context context) {
		SharedPreferences sp = context.getSharedPreferences("firstuse", Context.MODE_PRIVATE);
		boolean first = sp.getBoolean("isFirstUse", true);
		if (first) {
			sp.edit().putBoolean("isFirstUse", false).commit();
		}
		return first;
	}
}
