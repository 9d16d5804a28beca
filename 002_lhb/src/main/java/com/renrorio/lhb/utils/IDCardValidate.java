/*
 * Applies its rules in a fixed order and returns the message of the first one broken; the check
 * character is tested only on 18-character numbers.
 */
package com.renrorio.lhb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号校验（15位或18位）：返回""表示有效，否则返回错误原因
 */
public class IDCardValidate {
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
			"34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
			"63", "64", "65", "71", "81", "82", "91" };
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static String validate(String idCard) throws ParseException {
		String id = idCard.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// Both forms become the same 17-digit base. A 15-digit number gets 19 inserted after its
		// 6-digit prefix, so the birth date always sits at positions 6 to 13 as yyyyMMdd.
		String base = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
		if (!base.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		}
		boolean areaOk = false;
		for (String code : AREA_CODES) {
			if (code.equals(base.substring(0, 2))) {
				areaOk = true;
				break;
			}
		}
		if (!areaOk) {
			return "身份证地区编码错误";
		}
		String birth = base.substring(6, 14);
		int month = Integer.parseInt(birth.substring(4, 6));
		int day = Integer.parseInt(birth.substring(6, 8));
		if (month < 1 || month > 12) {
			return "身份证月份无效";
		}
		if (day < 1 || day > 31) {
			return "身份证日期无效";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates that pass the range checks but do not exist, such as
		// month 02 with day 30.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(date);
		if (date.after(now.getTime()) || now.get(Calendar.YEAR) - born.get(Calendar.YEAR) > 150) {
			return "身份证生日不在有效范围";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (base.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each base digit is multiplied by the weight at its index, and the sum mod 11 picks
			// the expected last character; for example, a sum of 23 gives 1 and so '0'.
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
