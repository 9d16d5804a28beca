/*
 * Reads the DATA array of a transaction-record response into OfflineRecordBean objects, one per
 * entry in array order, copying TYPE, DESC, TIME, AMOUNT and STATE as strings when present. RESULT
 * "0" returns the list; any other code returns null.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.OfflineRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @type 解析：交易记录列表
 */
public class ParserOfflineRecord {
	public List<OfflineRecordBean> parse(String json_string){
		List<OfflineRecordBean> list = new ArrayList<OfflineRecordBean>();
		try {
			JSONObject json = new JSONObject(json_string);
			String resultCode = json.getString("RESULT");
			if(resultCode.equals("0")){
				JSONArray array = json.getJSONArray("DATA");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					OfflineRecordBean bean = new OfflineRecordBean();
					if(json_item.has("TYPE")){
						bean.setType(json_item.getString("TYPE"));
					}
					if(json_item.has("DESC")){
						bean.setDesc(json_item.getString("DESC"));
					}
					if(json_item.has("TIME")){
						bean.setTime(json_item.getString("TIME"));
					}
					if(json_item.has("AMOUNT")){
						bean.setAmount(json_item.getString("AMOUNT"));
					}
					if(json_item.has("STATE")){
						bean.setState(json_item.getString("STATE"));
					}
					list.add(bean);
				}
			}else{
				list = null;
			}
		} catch (JSONException e) {
			// The catch does not clear the list, so a bad entry midway returns the earlier
			// records, and nothing in the result marks the list as cut short.
			e.printStackTrace();
		}
		return list;
	}
}
