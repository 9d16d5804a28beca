// Plain stand-in for the UnionPay payment screen (com.unionpay.uppay.PayActivity of the UPPay jar, not in
// any registry). No payment can be made: it answers at once with extras "pay_result" = "cancel",
// unless a test has set nextResult ("success" / "fail"), which is used once. The result code is
// RESULT_FIRST_USER for every outcome: lhb reads only the extra, and some of its screens finish on any
// RESULT_OK (their own balance-pay screen's answer).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** Test hook: the result of the next payment; null means cancel. */
	public static String nextResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = nextResult == null ? "cancel" : nextResult;
		nextResult = null;
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		setResult(RESULT_FIRST_USER, data);
		finish();
	}
}
