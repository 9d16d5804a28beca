/*
 * Withdraws balance as cash. onCreate fetches the fee rule and shows it through message 3.
 * takeMoney checks the amount against the balance from the "amount" extra and requires a pay
 * password, then posts a signed withdrawal. Message 2 shows the server's message and closes the
 * screen when the code is 0. Both requests share the 20-second timeout message 4, which messages 2
 * and 3 remove. refresh() only fetches the fee rule again.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 宝赑提现
 */
public class CoinTakeMoney extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView back_btn;// 返回按钮
	private TextView title_tv;// 标题
	private TextView ctm_balance;// 宝赑余额
	private EditText take_limit_et;// 提现额度
	private EditText ctm_pay_pwd_et;// 支付密码
	private TextView ctm_fee_rate;// 手续费
	private Button ctm_affirm_btn;// 确定按钮

	private String amount;// 余额
	/**
	 * Written on the worker thread before message 3 is sent. If it is empty, the fee label keeps
	 * its layout text.
	 */
	private String fee;// 手续费

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(4);
				// The worker always attaches a ResultInfo from JSONParser.getResult to message 2.
				ResultInfo r = (ResultInfo) msg.obj;
				showToast(r.getMsg());
				// Only code 0 closes the screen; any other code leaves the entered values so the
				// user can change them and retry.
				if (r.getCode() == 0) {
					finish();
				}
				break;
			case 3:
				stopProgressDialog();
				removeMessages(4);
				if (!TextUtils.isEmpty(fee)) {
					ctm_fee_rate.setText(fee);
				}
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_take_money);
		init();
		getTakeRule();
		amount = getIntent().getStringExtra("amount");
		ctm_balance.setText("宝赑余额" + amount + "元");
	}

	private void getTakeRule() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(4, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// The fee-rule request has no other parameters, so the signature is taken over
					// an empty parameter string.
					String sign = MyHttpUtil.getMD5("");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.coin_take_fee_rule)),
							params);
					// An empty response sends nothing, so the delayed message 4 later shows the
					// network toast.
					if (!TextUtils.isEmpty(result)) {

						fee = JSONParser.getCalFee(result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		ctm_balance = (TextView) findViewById(R.id.ctm_balance);
		take_limit_et = (EditText) findViewById(R.id.take_limit_et);
		ctm_pay_pwd_et = (EditText) findViewById(R.id.ctm_pay_pwd_et);
		ctm_fee_rate = (TextView) findViewById(R.id.ctm_fee_rate);
		ctm_affirm_btn = (Button) findViewById(R.id.ctm_affirm_btn);
		title_tv.setText("宝赑提现");
		// Limits the password field to dialer characters: digits plus symbols such as * # +.
		ctm_pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		back_btn.setOnClickListener(this);
		ctm_affirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctm_affirm_btn:
			takeMoney();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void takeMoney() {
		final String take_limit = take_limit_et.getText().toString();
		final String pay_pwd = ctm_pay_pwd_et.getText().toString();
		if (TextUtils.isEmpty(take_limit)) {
			showToast("请输入提现宝赑额");
		} else if (!take_limit.matches("^\\d+(\\.\\d+)?$")) {
			showToast("提现宝赑额格式不正确");
		} else if (Double.parseDouble(take_limit) % 100 != 0) {
			showToast("提现宝赑额需为100的整数倍");
		} else if (Double.parseDouble(take_limit) > Double.parseDouble(amount)) {
			showToast("提现宝赑额不能大于宝赑余额，请重新输入");
		} else if (TextUtils.isEmpty(pay_pwd)) {
			showToast("请输入支付密码");
		} else {
			if (isNetworkConnected(this)) {
				startProgressDialog();
				handler.sendEmptyMessageDelayed(4, 20 * 1000);
				manager.addTask(new Runnable() {

					@Override
					public void run() {
						String account = SharedPerferenceUtil
								.getAccount(CoinTakeMoney.this);
						Map<String, String> params = new HashMap<String, String>();
						params.put("username", account);
						params.put("coin", take_limit);
						params.put("pay_pwd", pay_pwd);
						// Signed text joins the same values as the request in key order coin,
						// pay_pwd, username, e.g. "coin=200&pay_pwd=…&username=…".
						String sign = MyHttpUtil.getMD5("coin=" + take_limit
								+ "&pay_pwd=" + pay_pwd + "&username="
								+ account);
						params.put("sign", sign);
						String result = MyHttpUtil.doPost(getString(R.string.ip)
								.concat(getString(R.string.coin_take)), params);
						// No message is sent on an empty response, so the pending message 4 ends
						// the progress dialog after 20 seconds.
						if (!TextUtils.isEmpty(result)) {

							ResultInfo info = JSONParser.getResult(result);
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				});
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void refresh() {
		// Only the fee rule is fetched again; the entered amount and password are untouched.
		getTakeRule();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
