/*
 * Maps each DATA entry of an offline-merchant response to an OfflineMerchantInfo holding the
 * merchant number, the name and the TWO_CODE_PIC URL, keeping array order. A RESULT other than "0"
 * returns null.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.OfflineMerchantInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析线下商家列表
 */
public class ParserOfflineImgs {
	public List<OfflineMerchantInfo> parse(String json_string) {
		List<OfflineMerchantInfo> list = new ArrayList<OfflineMerchantInfo>();
		try {
			JSONObject json = new JSONObject(json_string);
			String resultCode = json.getString("RESULT");
			if (resultCode.equals("0")) {
				JSONArray array = json.getJSONArray("DATA");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					OfflineMerchantInfo bean = new OfflineMerchantInfo();
					if (json_item.has("MERCHANT_NO")) {
						bean.setCode(json_item.getString("MERCHANT_NO"));
					}
					if (json_item.has("MERCHANT_NAME")) {
						bean.setName(json_item.getString("MERCHANT_NAME"));
					}
					if (json_item.has("TWO_CODE_PIC")) {
						bean.setUrl(json_item.getString("TWO_CODE_PIC"));
					}
					list.add(bean);
				}
			} else {
				// Null marks a non-"0" RESULT, whereas a JSONException instead returns the list
				// built so far, which may be empty.
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
