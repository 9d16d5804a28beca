/*
 * Scans every installed application and matches the exact, case-sensitive display label rather
 * than the package name; the first match returns true.
 */
package com.renrorio.lhb.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 判断某个名称（应用标签）的应用是否已安装
 */
public class JudgeApkIsInstall {

	public static boolean judge(Context context, String appName) {
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (appName.equals(String.valueOf(info.loadLabel(pm)))) {
				return true;
			}
		}
		return false;
	}
}
