/*
 * Builds a MallOrderDetail from an order-detail response: five optional header keys at the top
 * level, then one MallSubOrderInfo per DATA entry, collected into the sub-list. RESULT "0" is
 * required; any other code returns null.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.MallOrderDetail;
import com.renrorio.lhb.model.MallSubOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @type 我的订单列表点击某条详情记录后返回的详情记录数据
 */
public class ParserMallOrderDetail {
	public MallOrderDetail parse(String json_string){
		MallOrderDetail bean = new MallOrderDetail();
		try {
			JSONObject json = new JSONObject(json_string);
			String resultCode = json.getString("RESULT");
			if(resultCode.equals("0")){
				if(json.has("ORDERID")){
					bean.setId(json.getString("ORDERID"));
				}
				if(json.has("NAME")){
					bean.setName(json.getString("NAME"));
				}
				if(json.has("TIME")){
					bean.setTrasTime(json.getString("TIME"));
				}
				if(json.has("AMOUNT")){
					bean.setAmount(json.getString("AMOUNT"));
				}
				if(json.has("STATE")){
					bean.setState(json.getString("STATE"));
				}
				// DATA is required. If it is missing, the header fields stay set, setSubList is
				// never reached, and the bean is still returned through the catch path.
				JSONArray array = json.getJSONArray("DATA");
				List<MallSubOrderInfo> list = new ArrayList<MallSubOrderInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					MallSubOrderInfo subInfo = new MallSubOrderInfo(); 
					if(json_item.has("NAME")){
						subInfo.setGoodsName(json_item.getString("NAME"));
					}
					if(json_item.has("TERM_DATE")){
						subInfo.setTermDate(json_item.getString("TERM_DATE"));
					}
					if(json_item.has("TERM_STATE")){
						subInfo.setTermState(json_item.getString("TERM_STATE"));
					}
					list.add(subInfo);
				}
				// The sub-list is attached only after every entry has parsed, so a failure midway
				// leaves it unset rather than partial.
				bean.setSubList(list);
			}else{
				bean = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
