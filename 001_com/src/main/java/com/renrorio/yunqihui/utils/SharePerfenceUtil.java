/*
 * Stores small pieces of app state in Android SharedPreferences, each in its own private
 * preferences file: two download-option flags, a downloading marker, a selected menu id, a phone
 * number and a saved sign record. Each of these has a setter, a getter and a clear method that use
 * the same file name and key. Every write goes through commit(), which writes synchronously before
 * returning. A clear method empties that whole file, so the matching getter then returns its
 * default value.
 */
package com.renrorio.yunqihui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.renrorio.yunqihui.bean.SignBean;

public class SharePerfenceUtil {
	/*****
	 * 保存是否下载后安装
	 ******/
	public static void setInstallAfterDownLoad(Context context) {
		// The setter writes false, not true. Because the getter defaults to true, the flag reads
		// true until this is called, and reads true again once clearInstallAfterDownLoad empties
		// the file.
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"InstallAfterDownLoad", Activity.MODE_PRIVATE);
		sharePreferences.edit().putBoolean("install", false).commit();
	}

	public static void clearInstallAfterDownLoad(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"InstallAfterDownLoad", Activity.MODE_PRIVATE);
		sharePreferences.edit().clear().commit();
	}

	/******
	 * obtain if is installAfterDownLoad
	 ******/
	public static boolean getInstallAfterDownLoad(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"InstallAfterDownLoad", Activity.MODE_PRIVATE);

		return sharePreferences.getBoolean("install", true);
	}

	/*****
	 * save if deleteAfterDownLoad true delete
	 ******/

	public static void setDeleteAfterDownLoad(Context context) {
		// This follows the same pattern as the install flag. Calling it turns the flag off, since
		// getDeleteAfterDownLoad returns true whenever the key is absent.
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"deleteAfterDownLoad", Activity.MODE_PRIVATE);
		sharePreferences.edit().putBoolean("delete", false).commit();
	}

	public static void clearDeleteAfterDownLoad(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"deleteAfterDownLoad", Activity.MODE_PRIVATE);
		sharePreferences.edit().clear().commit();
	}

	/*****
	 * obtain if is deleteAfterDownLoad
	 ******/
	public static boolean getDeleteAfterDownLoad(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"deleteAfterDownLoad", Activity.MODE_PRIVATE);
		return sharePreferences.getBoolean("delete", true);
	}

	/**
	 * 保存正在下载状态
	 */
	public static void setDownLoadingState(Context context) {
		// Unlike the two flags above, this writes true and its getter defaults to false. The
		// marker is therefore on only between this call and clearIsDownLoading.
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"IsDownLoading", Context.MODE_PRIVATE);
		sharePreferences.edit().putBoolean("IsdownLoading", true).commit();
	}
	
	public static boolean getIsDownLoading(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"IsDownLoading", Context.MODE_PRIVATE);
		return sharePreferences.getBoolean("IsdownLoading", false);
	}

	public static void clearIsDownLoading(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"IsDownLoading", Context.MODE_PRIVATE);
		sharePreferences.edit().clear().commit();
	}
	
	public static void setMenuSelect(Context context,String s) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"menuselect", Context.MODE_PRIVATE);
		sharePreferences.edit().putString("menu_id", s).commit();
	}
	
	public static String getMenuSelect(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"menuselect", Context.MODE_PRIVATE);
		// Returns null when no menu id has been saved, or after clearMenuSelect has run.
		return sharePreferences.getString("menu_id", null);
	}

	public static void clearMenuSelect(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"menuselect", Context.MODE_PRIVATE);
		sharePreferences.edit().clear().commit();
	}
	
	/*****
	 * save TEL or getTEL
	 ******/
	public static void savePhone(Context context, String tel) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"TEL", Activity.MODE_PRIVATE);
		// A null or empty number is ignored, and any number saved earlier stays in place rather
		// than being erased.
		if (tel != null && !tel.equals("")) {
			sharePreferences.edit().putString("tel", tel).commit();
		}
	}

	public static String getPhone(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"TEL", Activity.MODE_PRIVATE);
		return sharePreferences.getString("tel", null);
	}

	public static void clearPhone(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"TEL", Activity.MODE_PRIVATE);
		sharePreferences.edit().clear().commit();
	}

	/*****
	 * save sign or getsign
	 ******/
	public static void saveSign(Context context, SignBean signbean) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"sign", Activity.MODE_PRIVATE);
		// Nothing is stored unless both the bean and its number are non-null. Name and tel are
		// stored as given, and the saved time comes from the clock at this call, not from the
		// bean.
		if (signbean != null) {
			if (signbean.getNo() != null) {
				sharePreferences.edit().putString("no", signbean.getNo())
						.putString("name", signbean.getName())
						.putString("tel", signbean.getTel())
						.putLong("time", System.currentTimeMillis()).commit();
			}
		}
	}

	public static SignBean getSign(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"sign", Activity.MODE_PRIVATE);
		SignBean signbean = null;
		// The stored number decides whether a record exists. With no number the result is null,
		// even if other keys remain in the file.
		signbean = sharePreferences.getString("no", null) != null ? new SignBean() : null;
		if (signbean != null) {
			signbean.setNo(sharePreferences.getString("no", null));
			signbean.setName(sharePreferences.getString("name", null));
			signbean.setTel(sharePreferences.getString("tel", null));
			// A stored time of 0 counts as no time, so the bean's own time value is left
			// untouched.
			if (sharePreferences.getLong("time", 0) != 0) {
				signbean.setTime(sharePreferences.getLong("time", 0));
			}
		}
		return signbean;
	}

	public static void clearSign(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				"sign", Activity.MODE_PRIVATE);
		sharePreferences.edit().clear().commit();
	}
}
