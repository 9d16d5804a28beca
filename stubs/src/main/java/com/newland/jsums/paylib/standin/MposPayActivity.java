// Plain stand-in for the Newland MPOS app "左收右付" (its payment screen, reached by the intent action
// com.newland.jsums.paylib.PAY that lhb's PayByMpos sends). No card can be swiped: it answers at once with
// resultCode 100 and an NLResult with a cancel code, unless a test has set nextPaid, which is used once and
// makes it answer 6000 with a signed OrderInfo (status "1") for the order it was given.
package com.newland.jsums.paylib.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.OrderInfo;
import com.newland.jsums.paylib.utils.SignUtils;

public class MposPayActivity extends Activity {
	public static final int RESULT_CODE = 100;
	/** Test hook: when true, the next payment succeeds. */
	public static boolean nextPaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NLResult result;
		if (nextPaid) {
			nextPaid = false;
			Intent in = getIntent();
			OrderInfo order = new OrderInfo(in.getStringExtra("orderId"),
					String.valueOf(in.getDoubleExtra("amount", 0)), "1");
			result = new NLResult(NLResult.SUCCESS, order, SignUtils.sign(order));
		} else {
			result = new NLResult(NLResult.CANCEL, null, null);
		}
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(RESULT_CODE, data);
		finish();
	}
}
