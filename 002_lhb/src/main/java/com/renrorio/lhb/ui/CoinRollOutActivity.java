/*
 * Moves balance to another account after confirming that the account exists. rollOut checks the
 * entered amount against the balance passed in the "amount" extra, then looks up the entered
 * target account on a background task. Message 2 checks the returned user info and opens
 * ComfirmRollOut with the balance, the amount, the target account and its name. Message 3 reports
 * an empty response.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * 宝赑转出
 */
public class CoinRollOutActivity extends StsActivity implements
		View.OnClickListener {
	private ImageView back_btn;// 返回按钮
	private TextView title_tv;// 标题
	private TextView cro_balance;// 宝赑余额
	private EditText roll_out_coin_limit_et;// 转出宝赑额度
	private EditText roll_agent_account_et;// 转入代理账号
	private Button cro_affirm_btn;// 确定按钮

	/**
	 * The caller must pass numeric text here, because rollOut compares amounts using
	 * Double.parseDouble(amount).
	 */
	private String amount;// 余额
	/**
	 * Written on the worker thread before message 2 is sent, then read by the handler.
	 */
	private UserInfo info;// 用户信息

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
				stopProgressDialog();
				if (info != null) {
					// An agent type of 0 is handled like an unknown account: the confirmation page
					// opens only for non-zero types.
					if (info.getAgentType() != 0) {
						Intent intent = new Intent(CoinRollOutActivity.this,
								ComfirmRollOut.class);
						intent.putExtra("amount", amount);
						intent.putExtra("c_coin_num_tv", roll_out_coin_limit_et
								.getText().toString());
						intent.putExtra("c_account_tv", roll_agent_account_et
								.getText().toString());
						intent.putExtra("c_name_tv", info.getName());
						startActivity(intent);
					} else {
						showToast("转入宝民账号不存在");
					}
				} else {
					showToast("转入宝民账号不存在");
				}
				break;
			case 3:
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
		setContentView(R.layout.coin_roll_out);
		init();
		amount = getIntent().getStringExtra("amount");
		cro_balance.setText("宝赑余额：" + amount + "元");
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		cro_balance = (TextView) findViewById(R.id.cro_balance);
		roll_out_coin_limit_et = (EditText) findViewById(R.id.roll_out_coin_limit_et);
		roll_agent_account_et = (EditText) findViewById(R.id.roll_agent_account_et);
		cro_affirm_btn = (Button) findViewById(R.id.cro_affirm_btn);
		title_tv.setText("宝赑转出");
		back_btn.setOnClickListener(this);
		cro_affirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cro_affirm_btn:
			rollOut();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void rollOut() {
		String out_coin_limit = roll_out_coin_limit_et.getText().toString();
		final String agent_account = roll_agent_account_et.getText().toString();
		if (TextUtils.isEmpty(out_coin_limit)) {
			showToast("请输入转出宝赑额");
		} else if (!out_coin_limit.matches("^\\d+(\\.\\d+)?$")) {
			showToast("转出宝赑额格式不正确");
		} else if (Double.parseDouble(out_coin_limit) % 100 != 0) {
			showToast("转出宝赑额需为100的整数倍");
		} else if (Double.parseDouble(out_coin_limit) > Double
				.parseDouble(amount)) {
			showToast("转出宝赑额不能大于宝赑余额，请重新输入");
		} else if (TextUtils.isEmpty(agent_account)) {
			showToast("请输入转入宝民账号");
		} else {
			if (isNetworkConnected(this)) {
				startProgressDialog();
				manager.addTask(new Runnable() {

					@Override
					public void run() {
						String account = SharedPerferenceUtil
								.getAccount(CoinRollOutActivity.this);
						Map<String, String> params = new HashMap<String, String>();
						// The lookup and its signature use the entered target account, not the
						// logged-in one.
						params.put("username", agent_account);
						String sign = MyHttpUtil.getMD5("username="
								+ agent_account);
						params.put("sign", sign);
						String result = MyHttpUtil.doPost(getString(R.string.ip)
								.concat(getString(R.string.user_info)), params);
						if (!TextUtils.isEmpty(result)) {
							info = JSONParser.getUserInfo(result);
							handler.sendEmptyMessage(2);
						} else {
							// An empty response goes straight to the network toast; no delayed
							// timeout is scheduled in this screen.
							handler.sendEmptyMessage(3);
						}
					}
				});
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}
}
