/*
 * Shows the static transfer-payment layout without a title bar; the back button is its only
 * behaviour and just finishes the activity.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.renrorio.lhb.R;

/**
 * 转账汇款
 */
public class TransferPaymentWay extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transfer_payment_way);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
