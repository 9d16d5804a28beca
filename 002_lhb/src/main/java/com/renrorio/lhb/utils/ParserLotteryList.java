package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.LotteryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器：奖品列表
 */
public class ParserLotteryList {
	/**
	 * Returns the filled list when RESULT is "0", null for any other RESULT or if a JSONException
	 * is thrown mid-parse.
	 */
	public List<LotteryInfo> parse(String json_string){
		List<LotteryInfo> list = new ArrayList<LotteryInfo>();
		try {
			JSONObject json = new JSONObject(json_string);
			String resultCode = json.getString("RESULT");
			// RESULT is compared as a string, so a numeric 0 in the payload would still be read by
			// getString and compare equal to "0".
			if (resultCode.equals("0")) {
				JSONArray array = json.getJSONArray("DATA");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					LotteryInfo bean = new LotteryInfo();
					// Absent keys leave the bean's field at its default; present keys with the
					// wrong type throw and stop the whole parse.
					if(json_item.has("USERNAME")){
					  bean.setUserName(json_item.getString("USERNAME"));
					}
					if(json_item.has("TRUENAME")){
						bean.setTrueName(json_item.getString("TRUENAME"));
					}
					if(json_item.has("LOTTERY_ID")){
						bean.setId(json_item.getString("LOTTERY_ID"));
					}
					if(json_item.has("LOTTERY_NAME")){
						bean.setLotteryName(json_item.getString("LOTTERY_NAME"));
					}
					if(json_item.has("LOTTERY_PIC")){
						bean.setPic(json_item.getString("LOTTERY_PIC"));
					}
					if(json_item.has("LOTTERY_TIME")){
						bean.setDate(json_item.getString("LOTTERY_TIME"));
					}
					if(json_item.has("STATE")){
						// STATE must be numeric here; a non-numeric value aborts the parse and
						// null is returned.
						bean.setState(json_item.getInt("STATE"));
					}
					if(json_item.has("STATE_TEXT")){
						bean.setStateText(json_item.getString("STATE_TEXT"));
					}
					list.add(bean);
				}
			} else {
				// Callers must treat null as a server-side failure, distinct from an empty list
				// for an empty DATA array.
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
