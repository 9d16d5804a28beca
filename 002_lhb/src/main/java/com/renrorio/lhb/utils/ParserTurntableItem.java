/*
 * Parses a turntable lottery response into TurntableDatas: the COIN value and LOTTERY_SPEND text
 * from the top level, then one TurntableItem per DATA entry. While building the items it also
 * records which slot to select by default. Unlike most parsers in this package, any JSONException
 * discards everything and returns null.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.TurntableDatas;
import com.renrorio.lhb.model.TurntableItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserTurntableItem {
	/**
	 * Returns null for a non-"0" RESULT or a malformed response; DATA is required and its order
	 * defines the index of each slot.
	 */
	public TurntableDatas parse(String string) {
		TurntableDatas datas = new TurntableDatas();
		try {
			JSONObject json = new JSONObject(string);
			String resultCode = json.getString("RESULT");
			if (resultCode.equals("0")) {
				if (json.has("COIN")) {
					// COIN goes through getDouble, so a non-numeric value throws and the whole
					// result becomes null.
					datas.setCoin(json.getDouble("COIN"));
				}
				if (json.has("LOTTERY_SPEND")) {
					datas.setSpend(json.getString("LOTTERY_SPEND"));
				}
				JSONArray array = json.getJSONArray("DATA");
				List<TurntableItem> itemList = new ArrayList<TurntableItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					TurntableItem item = new TurntableItem();
					if (json_item.has("LOTTERY_CODE")) {
						item.setCode(json_item.getString("LOTTERY_CODE"));
					}
					if (json_item.has("LOTTERY_NAME")) {
						String name = json_item.getString("LOTTERY_NAME");
						item.setName(name);
						// 默认选中"谢谢参与"所在的格子
						if ("谢谢参与".equals(name)) {
							// If several slots carry that name, the last index wins because each
							// match overwrites the earlier one. With no match, setDefaultSelect is
							// never called.
							datas.setDefaultSelect(i);
						}
					}
					if (json_item.has("LOTTERY_TYPE")) {
						item.setType(json_item.getInt("LOTTERY_TYPE"));
					}
					itemList.add(item);
				}
				datas.setItemList(itemList);
			} else {
				datas = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
}
