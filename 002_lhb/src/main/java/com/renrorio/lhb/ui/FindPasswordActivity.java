/*
 * Lets the user request an SMS verification code for a phone number and then submit the phone and
 * code to the password-recovery endpoint. Both requests run as background tasks through
 * manager.addTask. Each request is signed with an MD5 of its parameters joined as a query string.
 * The submit result returns to the UI thread through handler as message 2. Message 3 is posted 20
 * seconds ahead as a timeout, and message 1 reports that there is no network. checkTelInfo
 * validates the phone before either request, and a 120-second TimeCount keeps the code button
 * disabled between requests.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class FindPasswordActivity extends StsActivity implements
		OnClickListener {
	private EditText find_phone_et;
	private EditText find_code_et;
	private Button find_get_code, find_btn;
	private TimeCount timeCount;
	private TextView title;
	private ImageView back;
	/**
	 * Set by checkTelInfo and read later by getCode's background task, so it holds the number that
	 * was validated most recently.
	 */
	private String phone;
	int time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		find_phone_et = (EditText) findViewById(R.id.find_phone_et);
		find_code_et = (EditText) findViewById(R.id.find_code_et);
		find_get_code = (Button) findViewById(R.id.find_get_code);
		find_btn = (Button) findViewById(R.id.find_btn);
		find_get_code.setOnClickListener(this);
		find_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		title.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		// All three ids were registered with this listener in init; other ids fall through with no
		// action.
		switch (v.getId()) {
		case R.id.find_get_code:
			getCode();
			break;
		case R.id.find_btn:
			affrimFind();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void affrimFind() {
		// Copied into final locals so the Runnable sends what was typed at click time; the local
		// phone shadows the field.
		final String code = find_code_et.getText().toString();
		final String phone = find_phone_et.getText().toString();
		// checkTelInfo shows its own toast on failure, so nothing more is needed here.
		if (checkTelInfo()) {
			if (TextUtils.isEmpty(code)) {
				showToast("验证码不能为空");
			} else {
				if (isNetworkConnected(this)) {
					startProgressDialog();
					// Timeout: message 3 fires after 20 s unless message 2 removes it first.
					handler.sendEmptyMessageDelayed(3, 20000);
					manager.addTask(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("username", phone);
							params.put("valid_code", code);
							// The signed string lists username then valid_code, e.g.
							// "username=13812345678&valid_code=1234".
							String sign = MyHttpUtil.getMD5("username="
									+ phone + "&valid_code=" + code);
							params.put("sign", sign);
							String result = MyHttpUtil
									.doPost(getString(R.string.ip)
											+ getString(R.string.find_pwd),
											params);
							// An empty response posts nothing, so the progress dialog is closed
							// only by the timeout message.
							if (!TextUtils.isEmpty(result)) {
								ResultInfo r = JSONParser.getResult(result);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = r;
								handler.sendMessage(msg);
							}
						}
					});
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	// 检查电话
	@SuppressLint("DefaultLocale")
	private boolean checkTelInfo() {
		phone = find_phone_et.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
			return false;
		} else {
			// Eleven digits, starting with 1 and then 3, 4, 5 or 8: 13812345678 matches,
			// 17012345678 does not. Because the pattern is anchored with ^ and $, find() behaves
			// as a full match.
			Pattern p = Pattern.compile("^[1][3458]\\d{9}$");
			Matcher matcher = p.matcher(phone);
			if (matcher.find()) {
				return true;
			} else {
				showToast("手机号码输入有误");
				return false;
			}
		}
	}

	// 获取验证码
	private void getCode() {
		// Disabled first to block repeated taps; every branch that sends no request enables it
		// again.
		find_get_code.setEnabled(false);
		if (checkTelInfo()) {
			if (isNetworkConnected(this)) {
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						// The sms_type value is fixed to getPwd, and the sign covers mobile then
						// sms_type in that order.
						String sign = MyHttpUtil.getMD5("mobile=" + phone
								+ "&sms_type=getPwd");
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", phone);
						params.put("sms_type", "getPwd");
						params.put("sign", sign);
						// The response is discarded; the countdown below starts as soon as the
						// task is queued, whatever the server answers.
						MyHttpUtil.doPost(getString(R.string.ip)
								+ getString(R.string.get_code), params);
					}
				});
				// 倒计时
				timeCount = new TimeCount(120000, 1000);
				// 120000 ms in 1000 ms ticks; onTick shows whole remaining seconds, e.g. 45600 ms
				// shows 45秒.
				timeCount.start();
			} else {
				find_get_code.setEnabled(true);
				handler.sendEmptyMessage(1);
			}
		} else {
			find_get_code.setEnabled(true);
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and lets the user request another code.
			find_get_code.setText("获取验证码");
			find_get_code.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			find_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络！");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				ResultInfo r = (ResultInfo) msg.obj;
				// A code of 0 means success and closes the screen; any other code shows the
				// server's message.
				if (r.getCode() == 0) {
					finish();
					showToast("找回密码成功");
				} else {
					showToast(r.getMsg());
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};

}
