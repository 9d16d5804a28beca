/*
 * Reads a payment-info response into a single OfflineMerchantPayInfo holding the merchant name,
 * the logo, three ZK values and a remark, all of them optional top-level strings. Only RESULT is
 * required, and a RESULT other than "0" returns null.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.model.OfflineMerchantPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @type 解析：二维码支付信息
 */

public class ParserOfflinePayInfo {
	public OfflineMerchantPayInfo parse(String json_string){
		OfflineMerchantPayInfo bean = new OfflineMerchantPayInfo();
		try {
			JSONObject json = new JSONObject(json_string);
			String resultCode = json.getString("RESULT");
			if(resultCode.equals("0")){
				if(json.has("MERCHANT_NAME")){
					bean.setName(json.getString("MERCHANT_NAME"));
				}
				if(json.has("MERCHANT_LOGO")){
					bean.setLogo(json.getString("MERCHANT_LOGO"));
				}
				if(json.has("PAY_USE_ZK")){
					bean.setAvilableZK(json.getString("PAY_USE_ZK"));
				}
				if(json.has("PAY_COIN_ZK")){
					bean.setCoinZK(json.getString("PAY_COIN_ZK"));
				}
				if(json.has("PAY_UPMP_ZK")){
					bean.setNocardZK(json.getString("PAY_UPMP_ZK"));
				}
				if(json.has("REMARK")){
					bean.setRemark(json.getString("REMARK"));
				}
			}else{
				bean = null;
			}
		} catch (JSONException e) {
			// A missing RESULT or unparsable input returns the new, unfilled bean rather than
			// null.
			e.printStackTrace();
		}
		return bean;
	}
}
