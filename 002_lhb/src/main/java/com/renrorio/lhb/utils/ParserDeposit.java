package com.renrorio.lhb.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析转入保证金
 */

public class ParserDeposit {
	
	public double parse (String result) {
		// Returns 0 when the key is missing or the JSON cannot be parsed, so a failure looks the
		// same as a zero deposit.
		double deposit=0.00;
		//转换为JSON
		try {
			JSONObject arg  = new JSONObject(result);
			if(arg.has("DEPOSIT")){
				deposit = arg.getDouble("DEPOSIT");
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}//try end
		return deposit;
	}//method end-parse end
}//class end
