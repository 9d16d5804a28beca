/*
 * Asks the server for the estimated income on an amount over the period passed in the Intent.
 * getNetData posts the current amount on manager's worker thread and stores the parsed figure in
 * profit. It then sends message 2, and the handler shows the figure and cancels the 20-second
 * timeout, message 3. The calculate button starts disabled, is enabled by any edit, and is
 * disabled again for each request, so the user gets one calculation per change. refresh() re-sends
 * the request with whatever amount is current.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class HeijinExpectGainsActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView title;
	private EditText amount_et;
	private TextView time_tv;
	private TextView income_tv;
	private Button cal_btn;
	/**
	 * Written on the worker thread and read by the handler only after message 2 arrives.
	 */
	private String profit;
	/**
	 * Sent by the first request in onCreate, before the user has typed anything.
	 */
	private String amount = "10000.00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_expect_gains);
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amount_et = (EditText) findViewById(R.id.heijin_expect_gains_amount);
		time_tv = (TextView) findViewById(R.id.heijin_expect_gains_time);
		income_tv = (TextView) findViewById(R.id.heijin_expect_gains_income);
		cal_btn = (Button) findViewById(R.id.heijin_expect_gains_cal);

		title.setText(getString(R.string.heijin_expect_gains_btn));
		back.setOnClickListener(this);
		cal_btn.setOnClickListener(this);
		cal_btn.setEnabled(false);

		String period = getIntent().getStringExtra("period");
		time_tv.setText("理财期限: " + period + "天");

		getNetData();

		// Tapping the field clears it. That fires afterTextChanged, which sets amount to "" and
		// enables the button, so pressing calculate then shows the "enter amount" toast.
		amount_et.setOnClickListener(this);
		amount_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Keeps amount in step with the field, trimmed, so " 500 " is stored as "500".
				amount = amount_et.getText().toString().trim();
				cal_btn.setEnabled(true);
			}
		});
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("amount", amount);
					// The sign covers only the amount; for the default it is the MD5 of
					// "amount=10000.00".
					String sign = MyHttpUtil.getMD5("amount=" + amount);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getString(R.string.heijin_cal_profit)),
							params);
					if (!TextUtils.isEmpty(result)) {
						profit = JSONParser.getCalProfit(result);
						Log.i("Tag", result);
						// Sends nothing on an empty response, so the timeout message is what
						// clears the dialog.
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.heijin_expect_gains_amount:
			amount_et.setText("");
			break;
		case R.id.heijin_expect_gains_cal:
			// Checks the cached amount, not the field; afterTextChanged keeps the two the same.
			if (!TextUtils.isEmpty(amount)) {
				getNetData();
				cal_btn.setEnabled(false);
			} else {
				showToast("请输入金额");
			}
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				if (!TextUtils.isEmpty(profit)) {
					income_tv.setText("产品预估收益: " + profit + "元");
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}

	@Override
	public void refresh() {
		getNetData();
	}
}
