/*
 * Converts the DATA array of a goods-list response into MallGoodsInfo beans, one per entry and in
 * array order. Each field is copied only when it is present and non-empty, and the three IS_ flags
 * are turned into booleans. RESULT "0" yields the list and any other code yields null; a
 * JSONException returns the beans added before the failing entry.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.MallGoodsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析结果：商品信息列表
 */
public class ParserMallGoodsInfo {
	public List<MallGoodsInfo> parse(String string){
		List<MallGoodsInfo> list = new ArrayList<MallGoodsInfo>();
		try {
			JSONObject json = new JSONObject(string);
			String resultCode = json.getString("RESULT");
			if(resultCode.equals("0")){
				JSONArray array = json.getJSONArray("DATA");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					MallGoodsInfo bean = new MallGoodsInfo();
					
					if(json_item.has("RECORD_ID") && !"".equals(json_item.getString("RECORD_ID"))){
						bean.setId(json_item.getString("RECORD_ID"));
					}
					if(json_item.has("NAME") && !"".equals(json_item.getString("NAME"))){
						bean.setName(json_item.getString("NAME"));
					}
					// Checking for the empty string first keeps getDouble from throwing on "" and
					// ending the whole parse; a non-numeric PRICE still throws.
					if(json_item.has("PRICE") && !"".equals(json_item.getString("PRICE"))){
						bean.setPrice(json_item.getDouble("PRICE"));
					}
					if(json_item.has("REMARK") && !"".equals(json_item.getString("REMARK"))){
						bean.setIntro(json_item.getString("REMARK"));
					}
					if(json_item.has("PIC_URL") && !"".equals(json_item.getString("PIC_URL"))){
						bean.setImg(json_item.getString("PIC_URL"));
					}
					if(json_item.has("IS_BUY") && !"".equals(json_item.getString("IS_BUY"))){
						// Only 1 counts as true, so IS_BUY 0 or 2 both give false. An absent or
						// empty key leaves the bean's default untouched.
						int is_buy = json_item.getInt("IS_BUY");
						if(1 == is_buy){
							bean.setBuy(true);
						}else{
							bean.setBuy(false);
						}
					}
					if(json_item.has("IS_FREE_BUY") && !"".equals(json_item.getString("IS_FREE_BUY"))){
						int is_free_buy = json_item.getInt("IS_FREE_BUY");
						if(1 == is_free_buy){
							bean.setFreeBuy(true);
						}else{
							bean.setFreeBuy(false);
						}
					}
					if(json_item.has("IS_FREE_RENT") && !"".equals(json_item.getString("IS_FREE_RENT"))){
						int is_free_rent = json_item.getInt("IS_FREE_RENT");
						if(1 == is_free_rent){
							bean.setFreeRent(true);
						}else{
							bean.setFreeRent(false);
						}
					}
					list.add(bean);
				}
			}else{
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
