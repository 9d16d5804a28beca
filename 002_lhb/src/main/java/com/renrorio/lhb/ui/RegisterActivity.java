/*
 * Registers a new account with a phone number, a six-digit password, an SMS code and an optional
 * referrer number. getCode() checks the phone number, asks the server for a registration code on a
 * worker task and starts a 120-second countdown on the button. checkInfo() checks every field,
 * then posts the signed registration on a worker task. Both tasks report back through the handler
 * (3 for the code, 2 for registration, 1 for no network), which restores the code button and shows
 * the outcome. The intent extra "from" changes the referrer label and, for value 2, supplies a
 * default referrer.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends StsActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;

	private TextView channel_tv;

	private EditText phone_num_et;
	private EditText password_et;
	private EditText repassword_et;
	private EditText channel_num_et;
	private EditText code_et;

	private Button get_code_btn;

	private TextView pact_tv;

	private CheckBox agree_cb;

	private Button register_btn;

	private String phone_num;
	private String channel;

	private boolean isAgree = false;

	private TimeCount timeCount;

	int time;

	private int from;

	/**
	 * Market id read from the manifest meta-data PUBLISH_CHANNEL; 0 means none, and then
	 * app_market is neither sent nor signed.
	 */
	private int publishChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			publishChannel = appInfo.metaData.getInt("PUBLISH_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);

		phone_num_et = (EditText) findViewById(R.id.register_account);

		password_et = (EditText) findViewById(R.id.register_password);
		repassword_et = (EditText) findViewById(R.id.register_repassword);
		channel_num_et = (EditText) findViewById(R.id.register_channel_num);

		code_et = (EditText) findViewById(R.id.register_code_num);
		get_code_btn = (Button) findViewById(R.id.register_get_code);

		agree_cb = (CheckBox) findViewById(R.id.register_agree);
		pact_tv = (TextView) findViewById(R.id.register_pact);
		register_btn = (Button) findViewById(R.id.register_btn);

		channel_tv = (TextView) findViewById(R.id.channel_tv);

		title.setText("注册");

		from = getIntent().getIntExtra("from", 0);

		switch (from) {
		case 1:
			channel_tv.setText("宝民编号/推荐人:");
			break;
		case 2:
			channel_tv.setText("推荐人:");
			break;
		}

		// Both password fields accept only dialer-keypad characters.
		password_et.setKeyListener(DialerKeyListener.getInstance());
		repassword_et.setKeyListener(DialerKeyListener.getInstance());

		back.setOnClickListener(this);
		get_code_btn.setOnClickListener(this);
		pact_tv.setOnClickListener(this);
		register_btn.setOnClickListener(this);

		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isAgree = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: // 返回
			finish();
			break;
		case R.id.register_get_code: // 获取验证码
			getCode();
			break;
		case R.id.register_pact: // 联汇宝服务协议
			Intent intent = new Intent(this, PactActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.register_btn: // 注册
			checkInfo();
			break;
		}
	}

	/**
	 * 检查输入情况且是否且网络正常
	 */
	private void checkInfo() {
		// The checks run in a fixed order and stop at the first failure with a toast: phone,
		// password present, confirmation present, match, length 6, referrer format, code,
		// agreement, network.
		if (checkTelInfo()) { // 验证手机号码是否规范

			final String password = password_et.getText().toString();

			String repassword = repassword_et.getText().toString();

			// Kept in a field because the worker task reads it and may replace it.
			channel = channel_num_et.getText().toString();

			final String code = code_et.getText().toString();

			if (TextUtils.isEmpty(password)) {
				showToast("密码不能为空");
				return;
			}

			if (TextUtils.isEmpty(repassword)) {
				showToast("确认密码不能为空");
				return;
			}

			if (!password.equals(repassword)) {
				showToast("两次输入密码不一致");
				return;
			}
			if (password.trim().length() != 6) {
				showToast("密码格式不正确，请输入6位数字");
				return;
			}

			// An empty referrer is allowed; otherwise its trimmed length must be 8 or 11, and an
			// 11-character value must also match the mobile pattern.
			if (!TextUtils.isEmpty(channel)) {

				if (channel.trim().length() != 8 && channel.trim().length() != 11) {
					showToast("宝民编号格式不正确，请输入8位或11位数字");
					return;
				}

				if (channel.trim().length() == 11) {

					if (!checkChaInfo(channel.trim())) {
						return;
					}
				}

			}

			if (TextUtils.isEmpty(code)) {
				showToast("验证码不能为空");
				return;
			}

			if (isAgree) {
				if (isNetworkConnected(this)) {
					startProgressDialog();
					manager.addTask(new Runnable() {

						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("username", phone_num);
							params.put("pwd", password);
							params.put("valid_code", code);

							if (publishChannel != 0) {
								params.put("app_market", publishChannel + "");
							}

							// For kind 2, an empty referrer becomes a fixed default number, so
							// channel_no is always sent and signed in that case.
							if (from == 2) {

								if ("".equals(channel)) {
									channel = "77777777"; // 默认推荐人
								}
							}

							// The sign is the MD5 of the parameters sent, as key=value joined with
							// & in alphabetical key order (app_market, channel_no, pwd, username,
							// valid_code); the four branches cover the referrer and the market id
							// each being present or absent.
							String sign;
							if (TextUtils.isEmpty(channel)) {
								if (publishChannel != 0) {
									sign = MyHttpUtil
											.getMD5("app_market="
													+ publishChannel + "&pwd="
													+ password + "&username="
													+ phone_num
													+ "&valid_code=" + code);

								} else {
									sign = MyHttpUtil
											.getMD5("pwd=" + password
													+ "&username=" + phone_num
													+ "&valid_code=" + code);
								}

							} else {
								params.put("channel_no", channel);
								if (publishChannel != 0) {
									sign = MyHttpUtil.getMD5("app_market="
											+ publishChannel + "&channel_no="
											+ channel + "&pwd=" + password
											+ "&username=" + phone_num
											+ "&valid_code=" + code);
								} else {
									sign = MyHttpUtil
											.getMD5("channel_no=" + channel
													+ "&pwd=" + password
													+ "&username=" + phone_num
													+ "&valid_code=" + code);
								}
							}
							params.put("sign", sign);

							String result = MyHttpUtil.doPost(
									getString(R.string.ip).concat(
											getString(R.string.register)),
									params);
							// r stays null when the response is empty; message 2 is sent either
							// way, so the dialog is closed.
							ResultInfo r = null;
							if (!TextUtils.isEmpty(result)) {
								r = JSONParser.getResult(result);
							}

							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = r;
							handler.sendMessage(msg);

						}
					});
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				showToast("请同意《联汇宝服务协议》");
				return;
			}
		}
	}

	private Handler handler = new Handler() {

		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Shared by both flows; it re-enables the code button that getCode() disabled.
			case 1:
				showToast("网络不可用，请检查网络！");
				get_code_btn.setEnabled(true);
				get_code_btn.setTextColor(getResources().getColor(R.color.red));
				break;
			case 2: // 注册
				stopProgressDialog();

				ResultInfo r = (ResultInfo) msg.obj;

				// Any running countdown is stopped once registration answers, whatever the result,
				// so a new code can be requested at once.
				if (timeCount != null) {
					timeCount.cancel();
					get_code_btn.setText("获取验证码");
					get_code_btn.setEnabled(true);
					get_code_btn.setTextColor(getResources().getColor(
							R.color.red));
				}

				if (r != null) {
					// Code 0 means success and the screen closes; otherwise the server's message
					// is shown.
					if (r.getCode() == 0) {
						finish();
						showToast("注册成功");
					} else {
						showToast(r.getMsg());
					}
				} else {
					showToast("注册失败，请稍后重试");
				}
				break;
			case 3:
				ResultInfo r3 = (ResultInfo) msg.obj;

				if (r3 != null) {
					// Only a non-zero code stops the countdown; on success it keeps running, and
					// an empty response sends no message, so then it also keeps running.
					if (r3.getCode() != 0) {
						if (timeCount != null) {
							timeCount.cancel();
						}

						showToast("获取验证码失败");
						get_code_btn.setText("获取验证码");
						get_code_btn.setEnabled(true);
						get_code_btn.setTextColor(getResources().getColor(R.color.red));
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reads the phone field into phone_num, which both worker tasks use, and returns true only if
	 * it matches the mobile pattern; otherwise it shows a toast and returns false.
	 */
	public boolean checkTelInfo() {
		boolean flag = false;

		phone_num = phone_num_et.getText().toString();

		if (TextUtils.isEmpty(phone_num)) {
			showToast("手机号码不能为空");
			return flag;
		} else {
			// The pattern needs exactly 11 digits: 1, then 3, 4, 5, 7 or 8, then nine more digits.
			Pattern p = Pattern.compile("^[1][34578]\\d{9}$"); // 正则表达式
			Matcher m = p.matcher(phone_num); // 操作的字符串

			if (m.find()) {
				flag = true;
				return flag;
			} else {
				showToast("手机号码输入有误");
				return flag;
			}

		}
	}

	/**
	 * Applies the same mobile pattern to an 11-character referrer; checkInfo() calls it only after
	 * the length check.
	 */
	public boolean checkChaInfo(String channel) {
		boolean flag = false;

		Pattern p = Pattern.compile("^[1][34578]\\d{9}$"); // 正则表达式
		Matcher m = p.matcher(channel); // 操作的字符串

		if (m.find()) {
			flag = true;
			return flag;
		} else {
			showToast("推荐人输入有误，推荐人为手机号，请重新输入");
			return flag;
		}
		
	}

	@SuppressLint("ResourceAsColor")
	private void getCode() {

		// The button is disabled and greyed first to block repeated taps; it is re-enabled here on
		// an invalid number, or by message 1 when offline.
		get_code_btn.setEnabled(false);
		get_code_btn.setTextColor(getResources().getColor(R.color.nav_normal));

		if (!checkTelInfo()) {
			get_code_btn.setEnabled(true);
			get_code_btn.setTextColor(getResources().getColor(R.color.red));
		} else {
			if (isNetworkConnected(this)) {

				manager.addTask(new Runnable() {

					@Override
					public void run() {
						// Signed as mobile then sms_type, the alphabetical order of the two keys.
						String sign = MyHttpUtil.getMD5("mobile=" + phone_num
								+ "&sms_type=reg");

						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", phone_num);
						params.put("sms_type", "reg");
						params.put("sign", sign);

						String result = MyHttpUtil.doPost(
								getString(R.string.ip).concat(
										getString(R.string.get_code)), params);

						Log.i("Tag", "getcode=" + result);

						if (!TextUtils.isEmpty(result)) {
							ResultInfo r = JSONParser.getResult(result);

							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = r;
							handler.sendMessage(msg);
						}
					}
				});

				// 120 000 ms with 1 000 ms ticks; the countdown starts as soon as the request is
				// queued, before any answer arrives.
				timeCount = new TimeCount(120000, 1000);
				timeCount.start();
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Countdown that shows the remaining seconds on the code button, and restores the button's
	 * text, enabled state and red color when time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			get_code_btn.setText("获取验证码");
			get_code_btn.setEnabled(true);
			get_code_btn.setTextColor(getResources().getColor(R.color.red));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 119 600 ms left shows 119秒.
			get_code_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
