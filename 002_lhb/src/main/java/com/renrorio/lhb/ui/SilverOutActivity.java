/*
 * Lets the user transfer an amount out of an available balance. The balance arrives as the
 * "amount" intent extra. The entered amount and the six-character pay password are checked on the
 * main thread. A worker task then posts them with an MD5 sign and hands the parsed ResultInfo back
 * to the handler. Server code 0 returns RESULT_OK to the caller and closes the screen; any other
 * code only shows the server's message.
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

public class SilverOutActivity extends StsActivity implements View.OnClickListener {

	private ImageView back_btn;
	private TextView title_tv, can_out_tv;
	private EditText out_money_et, pay_pwd_et;
	private Button out_btn;
	private String canOutMoney;

	/**
	 * Runs on the main thread. what 1 means no network; what 2 carries the worker's ResultInfo in
	 * msg.obj. That object is null when the POST returned empty text, and then the dialog just
	 * closes with no message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;

			case 2:
				stopProgressDialog();
				ResultInfo r = (ResultInfo) msg.obj;
				if (r != null) {
					if (r.getCode() == 0) {
						setResult(RESULT_OK);
						finish();
						showToast(r.getMsg());
					} else {
						showToast(r.getMsg());
					}
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_silver_out);
		init();
		// The extra must be a numeric string, because onClick compares against
		// Double.parseDouble(canOutMoney).
		canOutMoney = getIntent().getStringExtra("amount");
		can_out_tv.setText("可转出金额：￥" + canOutMoney);
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		can_out_tv = (TextView) findViewById(R.id.silver_can_out_tv);

		out_money_et = (EditText) findViewById(R.id.silver_out_money_et);
		pay_pwd_et = (EditText) findViewById(R.id.silver_pay_pwd_et);
		out_btn = (Button) findViewById(R.id.silver_out_btn);

		// DialerKeyListener restricts typing to dialer characters, so the password field accepts
		// digits plus symbols such as * and #.
		pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());

		title_tv.setText("转出");

		back_btn.setOnClickListener(this);
		out_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.silver_out_btn:
			final String outMoney = out_money_et.getText().toString();
			final String pwd = pay_pwd_et.getText().toString();
			if (TextUtils.isEmpty(outMoney)) {
				showToast("请输入转出金额");
				return;
			}
			// isMatch is true when the text is not a plain decimal, so "-5", ".5" and "1e3" are
			// rejected here while "12.50" goes on.
			if (isMatch(outMoney)) {
				showToast("转出金额不合法，请重新输入");
				return;
			}
			// "0" and "0.00" pass the pattern but are refused by this check.
			if (Double.parseDouble(outMoney) <= 0) {
				showToast("转出金额不合法，请重新输入");
				return;
			}
			if (Double.parseDouble(outMoney) > Double.parseDouble(canOutMoney)) {
				showToast("转出金额大于可转出金额，请重新输入");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				showToast("请输入支付密码");
				return;
			}
			// Only the trimmed length is checked, so " 12345 " trims to 5 characters and is
			// refused.
			if (pwd.trim().length() != 6) {
				showToast("密码格式不正确，请输入6位数字");
				return;
			}
			if (isNetworkConnected(this)) {
				startProgressDialog();
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						String account = SharedPerferenceUtil
								.getAccount(SilverOutActivity.this);
						params.put("username", account);
						params.put("amount", outMoney);
						params.put("pay_pwd", pwd);
						// The signed string lists the fields in alphabetical key order: amount,
						// pay_pwd, username.
						String sign = MyHttpUtil.getMD5("amount=" + outMoney
								+ "&pay_pwd=" + pwd + "&username=" + account);
						params.put("sign", sign);
						String result = MyHttpUtil.doPost(
								getString(R.string.ip)
										.concat(getString(R.string.silver_out)),
								params);
						ResultInfo info = null;
						if (!TextUtils.isEmpty(result)) {
							info = JSONParser.getResult(result);
						}
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				});
			} else {
				handler.sendEmptyMessage(1);
			}
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when the input fails ^\d+(\.\d+)?$, which means digits optionally followed
	 * by one dot and more digits.
	 */
	public boolean isMatch(String input) {
		boolean flag = false;
		String regex = "^\\d+(\\.\\d+)?$";
		if (!input.matches(regex))
			flag = true;
		return flag;
	}
}
