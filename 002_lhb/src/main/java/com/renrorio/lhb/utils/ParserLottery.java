/*
 * Turns a lottery JSON reply into a TurntableItem, or into null when RESULT is not "0" or the JSON
 * cannot be read.
 */
package com.renrorio.lhb.utils;

import android.text.TextUtils;

import com.renrorio.lhb.model.TurntableItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析抽奖数据
 */

public class ParserLottery {

	public TurntableItem parse (String result) {
		TurntableItem info  = new TurntableItem();
		//转换为JSON
		try {
			JSONObject arg  = new JSONObject(result);
			// A missing RESULT throws, and null is then returned.
			String ret = arg.getString("RESULT");
			//获取数据
			if(ret.equals("0")){
				// Each optional field is copied only when present; absent ones keep the
				// TurntableItem defaults.
				if(arg.has("COIN")){
					info.setCoin(arg.getDouble("COIN"));
				}
				if(arg.has("LOTTERY_CODE")){
					info.setCode(arg.getString("LOTTERY_CODE"));
				}
				if(arg.has("LOTTERY_ID")){
					info.setLotteryId(arg.getString("LOTTERY_ID"));
				}
				if(arg.has("LOTTERY_TYPE")){
					// An empty LOTTERY_TYPE is skipped, but a non-numeric one makes getInt throw,
					// so the whole parse returns null.
					if(!TextUtils.isEmpty(arg.getString("LOTTERY_TYPE"))){
						info.setType(arg.getInt("LOTTERY_TYPE"));
					}
				}
				if(arg.has("MSG")){
					info.setMsg(arg.getString("MSG"));
				}
			}else{
				info = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}//try end
		return info;
	}
}
