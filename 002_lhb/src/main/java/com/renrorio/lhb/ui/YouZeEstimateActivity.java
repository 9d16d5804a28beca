/*
 * Asks the server for an estimated profit on an entered amount and shows it next to the product
 * period passed in. The server path is chosen by the intent's finance_type. A first request for
 * the default 10000.00 runs during init, and later requests run when the compute button is
 * pressed. Each request is guarded by a 20-second timeout message, and results come back through
 * the handler, which cancels that timeout. The compute button is enabled only after the amount
 * text changes, and it is disabled again once a request starts.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 定义类：收益预估
 * 
 * 
 */
public class YouZeEstimateActivity extends NeedRefreshStsActivity implements
		OnClickListener {

	private ImageView back;
	private TextView title;
	private EditText amount_et;// 金额输入框
	private TextView time_tv;// 理财周期
	private TextView income_tv;// 预估收益
	private Button cal_btn;// 计算按钮
	private int finance_type;
	private String profit;

	/**
	 * Sent unchanged in the request and the sign; the text watcher overwrites it with the trimmed
	 * field text, so it may become empty.
	 */
	private String amount = "10000.00";// 默认金额为10000

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youze_estimate);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amount_et = (EditText) findViewById(R.id.youze_expect_gains_amount);
		time_tv = (TextView) findViewById(R.id.youze_expect_gains_time);
		income_tv = (TextView) findViewById(R.id.youze_expect_gains_income);
		cal_btn = (Button) findViewById(R.id.youze_expect_gains_cal);

		title.setText(getString(R.string.heijin_expect_gains_btn));
		back.setOnClickListener(this);
		cal_btn.setOnClickListener(this);
		// Stays disabled until afterTextChanged fires, so the default amount is only computed by
		// the initial request.
		cal_btn.setEnabled(false);// 初始设置按钮不可点

		Intent intent = this.getIntent();
		finance_type = intent.getIntExtra("finance_type", 0);
		String time = intent.getStringExtra("period");// 得到传过来的时间
		// A missing period extra is joined into the text as null.
		time_tv.setText("理财期限: " + time + "天");
		getNetData();
		amount_et.setOnClickListener(this);
		amount_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including the clearing done by tapping the field, enables the button;
				// the empty case is caught in onClick.
				amount = amount_et.getText().toString().trim();
				cal_btn.setEnabled(true);
			}
		});
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// If no result message arrives within 20 seconds, message 3 closes the dialog and
			// shows a toast; an empty response sends nothing and leaves the timeout to report it.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("amount", amount);
					// The sign covers only the amount, the single data parameter.
					String sign = MyHttpUtil.getMD5("amount=" + amount);
					params.put("sign", sign);
					String ret = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getUrl()), params);
					if (!TextUtils.isEmpty(ret)) {
						profit = JSONParser.getCalProfit(ret);
						Log.i("Tag", ret);
						handler.sendEmptyMessage(2);
					}
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.youze_expect_gains_amount://用户点击进行输入
			// Clearing the field fires the text watcher, which sets amount to an empty string.
			amount_et.setText("");
			break;
		case R.id.youze_expect_gains_cal://点击计算
			if(!TextUtils.isEmpty(amount)){
				getNetData();
				// Stays disabled until the user edits the amount again, which stops repeat
				// requests for the same value.
				cal_btn.setEnabled(false);
			} else {
				showToast("请输入金额");
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				// An empty or missing profit leaves the previous estimate on screen.
				if (!TextUtils.isEmpty(profit)) {
					income_tv.setText("产品预估收益: " + profit + "元");
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}

	};

	private String getUrl() {
		String string = "";

		// This local finance_type reads the intent again instead of using the field; both hold the
		// same value, and unknown types leave the path empty.
		int finance_type = this.getIntent()
				.getIntExtra("finance_type", 0);
		switch (finance_type) {
		case 1:
			string = getString(R.string.youze_cal_profit);
			break;
		case 2:
			string = getString(R.string.jhcai_cal_profit);
			break;
		case 3:
			string = getString(R.string.jhneng_cal_profit);
			break;
		case 4:
			string = getString(R.string.jhying_cal_profit);
			break;
		case 5:
			string = getString(R.string.jhfeng_cal_profit);
			break;
		default:
			break;
		}
		return string;
	}

	@Override
	public void refresh() {
		// Requests again with whatever amount is current.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
