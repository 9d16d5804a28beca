/*
 * Builds one MallGoodsDetailBean from a goods-detail response. Scalar fields come from the top
 * level, two image lists are split on "^", two term lists are split on "|", and parameter options
 * come from the DATA array, each option holding its own "^"-split values. Fields are read in that
 * fixed order, so a JSONException stops filling at the field that failed, and the partly filled
 * bean is still returned. A RESULT other than "0" returns null instead.
 */
package com.renrorio.lhb.utils;

import android.text.TextUtils;
import android.util.Log;

import com.renrorio.lhb.model.MallGoodsDetailBean;
import com.renrorio.lhb.model.MallGoodsOptionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @type 解析结果：点击商品详情信息
 */
public class ParserMallGoodsDetail {
	public MallGoodsDetailBean parse(String string) {
		MallGoodsDetailBean bean = new MallGoodsDetailBean();
		try {
			JSONObject json = new JSONObject(string);
			String resultCode = json.getString("RESULT");
			if (resultCode.equals("0")) {
				if (json.has("RECORD_ID")) {
					bean.setId(json.getString("RECORD_ID"));
				}
				if (json.has("NAME")) {
					bean.setName(json.getString("NAME"));
				}
				if (json.has("STOCK")) {
					// An empty STOCK is skipped, but a non-numeric value makes getInt throw and
					// ends the parse at this point.
					if (!TextUtils.isEmpty(json.getString("STOCK"))) {
						bean.setStock(json.getInt("STOCK"));
					}
				}
				if (json.has("PRICE")) {
					// An empty PRICE string is skipped because getDouble would throw on it and
					// leave every later field unset.
					if (!TextUtils.isEmpty(json.getString("PRICE"))) {
						bean.setPrice(json.getDouble("PRICE"));
					}
				}
				if (json.has("REMARK")) {
					bean.setIntro(json.getString("REMARK"));
				}
				if (json.has("PRO_REMARK")) {
					bean.setParamerIntro(json.getString("PRO_REMARK"));
				}
				if (json.has("MERCHANT_NAME")) {
					bean.setMerchantName(json.getString("MERCHANT_NAME"));
				}
				if (json.has("PV_COIN")) {
					bean.setCoinPv(json.getString("PV_COIN"));
				}
				if (json.has("PV_AMOUNT")) {
					bean.setAmountPv(json.getString("PV_AMOUNT"));
				}
				if (json.has("EXP_AMT")) {
					if (!TextUtils.isEmpty(json.getString("EXP_AMT"))) {
						bean.setPostage(json.getDouble("EXP_AMT"));
					}
				}
				// IS_EXP is stored as the raw integer; no mapping to a boolean happens here.
				if (json.has("IS_EXP")) {
					if (!TextUtils.isEmpty(json.getString("IS_EXP"))) {
						bean.setIsUsePostage(json.getInt("IS_EXP"));
					}
				}
				if (json.has("PIC_URL")) {
					Log.i("Tag", "urlccccc");
					String url = json.getString("PIC_URL");
					// The caret is escaped because split takes a regular expression. For example
					// "a.jpg^^b.jpg" gives three pieces, and the empty middle one is dropped,
					// leaving two URLs.
					String[] urls = url.split("\\^");
					Log.i("Tag", "urls.lenght=" + urls.length);
					List<String> pics = new ArrayList<String>();
					for (int i = 0; i < urls.length; i++) {
						if (!TextUtils.isEmpty(urls[i])) {
							pics.add(urls[i]);
						}
					}
					bean.setPics(pics);
				}
				if (json.has("PICS_URL")) {
					String url = json.getString("PICS_URL");
					String[] urls = url.split("\\^");

					List<String> pics = new ArrayList<String>();
					for (int i = 0; i < urls.length; i++) {
						if (!TextUtils.isEmpty(urls[i])) {
							pics.add(urls[i]);
						}
					}
					bean.setGraphicDetail(pics);
				}
				if (json.has("FREE_BUY_TERM")) { // 免费使用
					List<String> freeBuyOptions = new ArrayList<String>();
					String tag = json.getString("FREE_BUY_TERM");
					// The pipe is escaped for the same reason. "A|B||" yields A and B, because
					// split drops trailing empty pieces and the loop drops any inner ones.
					String[] tags = tag.split("\\|");

					for (int i = 0; i < tags.length; i++) {
						if (!TextUtils.isEmpty(tags[i])) {
							freeBuyOptions.add(tags[i]);
						}
					}
					bean.setFreeBuyOptions(freeBuyOptions);
				}
				if (json.has("FREE_RENT_TERM")) { // 免费租赁
					List<String> freeRentOptions = new ArrayList<String>();
					String tag = json.getString("FREE_RENT_TERM");
					String[] tags = tag.split("\\|");

					for (int i = 0; i < tags.length; i++) {
						if (!TextUtils.isEmpty(tags[i])) {
							freeRentOptions.add(tags[i]);
						}
					}
					bean.setFreeRentOptions(freeRentOptions);
				}

				// DATA is required here even though every earlier key is optional; without it the
				// catch block is reached and the parameter options stay unset.
				JSONArray array = json.getJSONArray("DATA");
				List<MallGoodsOptionBean> paramerOptions = new ArrayList<MallGoodsOptionBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_item = array.getJSONObject(i);
					MallGoodsOptionBean option = new MallGoodsOptionBean();
					// ITEM and VALUE are required in every entry. A missing one ends the loop, and
					// the options read so far are discarded because setParamerOptions is never
					// called.
					option.setName(json_item.getString("ITEM"));
					// 切割参数值
					String value = json_item.getString("VALUE");
					String[] values = value.split("\\^");
					List<String> value_list = new ArrayList<String>();
					for (int j = 0; j < values.length; j++) {
						if (!TextUtils.isEmpty(values[j])) {
							value_list.add(values[j]);
						}
					}
					option.setValues(value_list);
					paramerOptions.add(option);
				}
				bean.setParamerOptions(paramerOptions);
			} else {
				bean = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
