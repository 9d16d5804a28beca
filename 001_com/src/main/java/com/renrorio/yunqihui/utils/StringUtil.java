/*
 * Formats epoch timestamps as date strings with SimpleDateFormat in the device's default time
 * zone, and returns an empty string when the input is missing.
 */
package com.renrorio.yunqihui.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * 
	 * 时间转换
	 * */
	@SuppressLint("SimpleDateFormat")
	public static String pareYMDData(String data) {
		// The input is seconds as a decimal string, multiplied by 1000 for Date. For example,
		// "86400" is one day after the epoch, shown as 1970年01月02日 in UTC. A non-numeric string
		// makes Long.valueOf throw NumberFormatException.
		String date = "";
		if (data != null && !data.equals("")) {
			long time = Long.valueOf(data);
			Date d = new Date(time * 1000);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
			date = sf.format(d);
		} else {
			date = "";
		}
		return date;
	}
	/**
	 * 
	 * 时间转换
	 * */
	public static String pareData(String data) {
		String date = "";
		if (data != null && !data.equals("")) {
			long time = Long.valueOf(data);
			Date d = new Date(time * 1000);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			date = sf.format(d);
		} else {
			date = "";
		}
		return date;
	}

	/**
	 * 毫秒时间转换成日期字符串
	 */
	public static String pareHMSData(long data) {
		// The input here is milliseconds, not the seconds the two methods above take. A value of 0
		// counts as no time and gives an empty string.
		String date = "";
		if (data == 0) {
			date = "";
		} else {
			Date d = new Date(data);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sf.format(d);
		}
		return date;
	}
}
