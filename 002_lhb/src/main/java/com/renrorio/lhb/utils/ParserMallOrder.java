/*
 * Reads the DATA array of an order-list response into MallOrderInfo beans in array order, copying
 * six optional keys as strings. RESULT "0" gives the list and any other code gives null.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.MallOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @type 解析结果：订单列表
 */
public class ParserMallOrder {
	public List<MallOrderInfo> parse(String json_string){
		List<MallOrderInfo>list = new ArrayList<MallOrderInfo>();
		try {
			JSONObject json = new JSONObject(json_string);
			String resultCode = json.getString("RESULT");
			if(resultCode.equals("0")){
				JSONArray array = json.getJSONArray("DATA");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					MallOrderInfo bean = new MallOrderInfo();
					if(json_item.has("ORDERID")){
						bean.setId(json_item.getString("ORDERID"));
					}
					if(json_item.has("NAME")){
						bean.setGoodsName(json_item.getString("NAME"));
					}
					if(json_item.has("TIME")){
						bean.setTransTime(json_item.getString("TIME"));
					}
					// AMOUNT and STATE are kept as strings, so no numeric parse can fail here;
					// only a missing DATA array or a non-object entry throws.
					if(json_item.has("AMOUNT")){
						bean.setAmount(json_item.getString("AMOUNT"));
					}
					if(json_item.has("BUY_TYPE")){
						bean.setBuyType(json_item.getString("BUY_TYPE"));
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
			// After a throw, the beans built so far are still returned rather than null.
			e.printStackTrace();
		}
		return list;
	}
}
