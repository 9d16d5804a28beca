/*
 * Packs an MposPayBean's order id, amount, merchant number, access key id and signature into an
 * implicit PAY intent and starts it for a result. The answer then arrives in the calling
 * activity's onActivityResult under request code 1000.
 */
package com.renrorio.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renrorio.lhb.model.MposPayBean;

/**
 * 调起"左收右付"（新大陆MPOS）刷卡支付。结果在调用者的onActivityResult中返回：
 * resultCode 100，Parcelable "result"（NLResult，6000为成功）。
 */
public class PayByMpos {
	private static final String ACTION_PAY = "com.newland.jsums.paylib.PAY";
	private static final int REQUEST_CODE = 1000;
	private Context context;

	public PayByMpos(Context context) {
		this.context = context;
	}

	public void pay(MposPayBean bean) {
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("orderId", bean.getOrderId());
		intent.putExtra("amount", bean.getAmount());
		intent.putExtra("merchantNo", bean.getMerchantNo());
		intent.putExtra("appAccessKeyId", bean.getAppAccessKeyId());
		intent.putExtra("signText", bean.getSignText());
		((Activity) context).startActivityForResult(intent, REQUEST_CODE);
	}
}
