/*
 * Builds the buy_info string, so goods 12 with quantity 2 and goods 7 with quantity 1 give
 * "12^2|7^1". The separator is added only before the second and later entries.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.GoodsInfo;

import java.util.List;

/**
 * 宝币商城购买参数buy_info："商品id^数量"，多件商品以"|"分隔
 */
public class EditBuyInfo {

	public static String edit(GoodsInfo info) {
		return info.getId() + "^" + info.getNum();
	}

	public static String edit(List<GoodsInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (GoodsInfo info : list) {
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append(edit(info));
		}
		return sb.toString();
	}
}
