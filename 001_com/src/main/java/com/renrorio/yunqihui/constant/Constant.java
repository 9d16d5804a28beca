/*
 * Process-wide static state and settings: a shared context, three mutable lists that any code can
 * read or replace, file paths under external storage, intent action names and a share-text prefix.
 * Nothing here is synchronised, so the lists should be touched from one thread.
 */
package com.renrorio.yunqihui.constant;

import android.content.Context;
import android.os.Environment;

import com.renrorio.yunqihui.bean.ApkBean;

import java.util.ArrayList;

public class Constant {
	public static Context context;
	/** 本地已下载/已安装的应用 */
	public static ArrayList<ApkBean> installedlist = new ArrayList<ApkBean>();
	/** 当前显示的应用列表 */
	public static ArrayList<ApkBean> apkslist = new ArrayList<ApkBean>();
	/** 截图大图地址 */
	public static ArrayList<String> imgesList = new ArrayList<String>();

	/**
	 * Computed once, when the class is first loaded; the trailing slash lets the paths below be
	 * built by plain concatenation.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YunQiHui/";
	public static String APK_CACHE_PATH = ROOT_PATH + "apk/";
	public static String IMG_CACHE_PATH = ROOT_PATH + "img/";
	public static String PRINTSCREEN_PATH = ROOT_PATH + "PrintScreen.png";
	public static String APK_PATH = ROOT_PATH + "YunQiHui.apk";
	public static String DOWN_APK_PATH = "http://127.0.0.1:18080/yqh/files/YunQiHui.apk";

	/**
	 * Action strings for intents; senders and receivers must use these exact values to match.
	 */
	public static final String ACTION_DOWNLOAD = "com.renrorio.yunqihui.action.DOWNLOAD";
	public static final String ACTION_CANCELDOWNLOAD = "com.renrorio.yunqihui.action.CANCELDOWNLOAD";
	public static final String ACTION_SENDPROGRESS = "com.renrorio.yunqihui.action.SENDPROGRESS";
	public static final String ACTION_REMOVENOTIFY = "com.renrorio.yunqihui.action.REMOVENOTIFY";

	public static String SHOW_CONTENT = "我在云企汇发现了一个好应用：";
}
