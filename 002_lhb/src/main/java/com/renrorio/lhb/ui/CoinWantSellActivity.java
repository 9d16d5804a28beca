/*
 * Lets the user put part of their coin balance up for sale. It shows the balance passed in as the
 * "coinNum" extra, fetches and displays the sale fee rate on start and on refresh, and posts a
 * sell request once the inputs pass their checks. Both requests run as tasks handed to manager and
 * answer through handler with the same codes: 1 for no network, 2 for a reply and 3 for an empty
 * reply. Because both use code 2, the judge field tells case 2 which request the reply belongs to.
 * A successful sale sets RESULT_OK and closes the screen.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 申请售出界面
 * 
 * 
 */
public class CoinWantSellActivity extends NeedRefreshStsActivity implements OnClickListener {
	private ImageView back_btn;
	private TextView title_tv;
	private TextView cws_balance;// 宝赑余额
	private EditText cws_sell_coin_limit_et;// 售出宝赑额度输入框
	private EditText cws_want_sell_limit_et;// 挂牌金额输入框
	private EditText cws_pay_pwd_et;// 支付密码输入框
	private TextView cws_fee_rate;// 手续费率标签
	private Button cws_apply_btn;// 申请售出按钮
	private String fee;// 手续费
	// 判断是获取手续费还是售出
	private int judge = 1;
	/**
	 * Balance as received in the intent. It is both shown and parsed as a double when the sale
	 * amount is checked.
	 */
	private String coinNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.coin_want_sell);
		init();
		coinNum = getIntent().getStringExtra("coinNum");
		cws_balance.setText("宝赑余额：" + coinNum + "元");
		getSaleFeeRule();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver comes from the parent class and is unregistered here when the screen is
		// destroyed.
		unregisterReceiver(netStateReceiver);
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		cws_balance = (TextView) findViewById(R.id.cws_balance);
		cws_sell_coin_limit_et = (EditText) findViewById(R.id.cws_sell_coin_limit_et);
		cws_want_sell_limit_et = (EditText) findViewById(R.id.cws_want_sell_limit_et);
		cws_pay_pwd_et = (EditText) findViewById(R.id.cws_pay_pwd_et);
		cws_apply_btn = (Button) findViewById(R.id.cws_apply_btn);
		cws_fee_rate = (TextView) findViewById(R.id.cws_fee_rate);
		// 设置支付密码输入模式为数字
		cws_pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());

		title_tv.setText("申请售出");
		back_btn.setOnClickListener(this);
		cws_apply_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cws_apply_btn:
			sale();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void sale() {
		final String sell_coin_limit = cws_sell_coin_limit_et.getText().toString();
		final String want_sell_limit = cws_want_sell_limit_et.getText().toString();
		final String pay_pwd = cws_pay_pwd_et.getText().toString();
		if (TextUtils.isEmpty(sell_coin_limit)) {
			showToast("请输入售出宝赑额");
		} else if (Double.parseDouble(sell_coin_limit) > Double.parseDouble(coinNum)) {
			showToast("售出宝赑额大于宝赑余额，请重新输入");
		} else if (TextUtils.isEmpty(want_sell_limit)) {
			showToast("请输入挂牌金额");
		} else if (TextUtils.isEmpty(pay_pwd)) {
			showToast("请输入支付密码");
		} else {
			if (isNetworkConnected(this)) {
				judge = 2;
				startProgressDialog();
				manager.addTask(new Runnable() {
					public void run() {
						String account = SharedPerferenceUtil.getAccount(CoinWantSellActivity.this);
						Map<String, String> params = new HashMap<String, String>();
						params.put("username", account);
						params.put("coin", sell_coin_limit);
						params.put("amount", want_sell_limit);
						params.put("pay_pwd", pay_pwd);
						// The sign covers the same four values as params, written as key=value
						// pairs in alphabetical key order and joined with &.
						String needEncString = "amount=" + want_sell_limit + "&coin=" + sell_coin_limit + "&pay_pwd="
								+ pay_pwd + "&username=" + account;
						String sign = MyHttpUtil.getMD5(needEncString);
						params.put("sign", sign);
						String result = MyHttpUtil.doPost(getString(R.string.ip).concat(
								getString(R.string.coin_sale)), params);
						// A non-empty reply is parsed into a ResultInfo and sent as code 2. An
						// empty one becomes code 3 so that the progress dialog still closes.
						if (!TextUtils.isEmpty(result)) {
							ResultInfo info = JSONParser.getResult(result);
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = info;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				});
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 网络不可用
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// 获取售出手续费率成功
				if (judge == 1) {
					// The worker task sets fee before it sends message 2. Fee is only shown when
					// the parser returned a non-empty string.
					if (!TextUtils.isEmpty(fee)) {
						cws_fee_rate.setText(fee);
					}
				} else if (judge == 2) {
					// 申请售出
					ResultInfo r = (ResultInfo) msg.obj;
					showToast(r.getMsg());
					// Only code 0 counts as success. Any other code leaves the form open with the
					// server message shown.
					if (r.getCode() == 0) {
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			case 3:
				// 请求失败
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};

	// 获取售出手续费率
	public void getSaleFeeRule() {
		// Without a connection nothing is sent and no toast appears, unlike sale(), which sends
		// code 1.
		if (isNetworkConnected(this)) {
			judge = 1;
			startProgressDialog();
			manager.addTask(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// There are no request fields here, so only the sign is sent.
					String needEncString = "";
					String sign = MyHttpUtil.getMD5(needEncString);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(
							getString(R.string.coin_sale_rule)), params);
					if (!TextUtils.isEmpty(result)) {
						fee = JSONParser.getCalFee(result);
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	@Override
	public void refresh() {
		// A refresh re-fetches only the fee rate. The balance label keeps the value that came from
		// the intent.
		getSaleFeeRule();
	}
}
