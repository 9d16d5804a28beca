/*
 * Reads the DATA array of a mall-category response into MallClassBean objects, one per array entry
 * and in the same order. RESULT "0" is required for a list; any other code returns null.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.MallClassBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserMallClasses {
	public List<MallClassBean> parse(String json_string) {
		List<MallClassBean> list = new ArrayList<MallClassBean>();
		try {
			JSONObject json = new JSONObject(json_string);
			String resultCode = json.getString("RESULT");
			if (resultCode.equals("0")) {
				JSONArray array = json.getJSONArray("DATA");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					MallClassBean info = new MallClassBean();
					// A key that is absent or maps to an empty string leaves that bean field
					// unset, but the bean is still added.
					if (json_item.has("CODE")
							&& !"".equals(json_item.getString("CODE"))) {
						info.setCode(json_item.getString("CODE"));
					}
					if (json_item.has("NAME")
							&& !"".equals(json_item.getString("NAME"))) {
						info.setName(json_item.getString("NAME"));
					}
					if (json_item.has("PIC")
							&& !"".equals(json_item.getString("PIC"))) {
						info.setImg(json_item.getString("PIC"));
					}
					list.add(info);
				}
			} else {
				list = null;
			}
		} catch (JSONException e) {
			// The list is not cleared here, so if an entry throws, the entries before it stay in
			// the returned list and the rest are lost.
			e.printStackTrace();
		}
		return list;
	}
}
