/*
 * Confirms a withdrawal described by a serialized WithdrawOrder: it shows account and amount,
 * fetches the fee, requests an SMS verification code and submits the order with pay password and
 * code. Each network call runs as a task on the inherited manager and signs its parameters with an
 * MD5 of a key=value string. Each call reports back to the main thread through handler using what
 * codes 1 to 5. Every request also queues a 20-second message 5 that shows a timeout toast unless
 * a reply removes it first. Take type "2" skips the fee request and is submitted to a separate
 * endpoint.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.WithdrawOrder;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 取现确认页面
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class WithdrawAffirmActivity extends NeedRefreshStsActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	/**
	 * Drives the 120-second resend countdown on the code button, and is cancelled when the code
	 * request fails or a submit reply arrives.
	 */
	private TimeCount timeCount;

	private LinearLayout content_ll;
	private TextView account_tv;
	private TextView amount_tv;
	private TextView fee_tv;
	private EditText password_et;
	private EditText code_tv;
	private Button getCode_btn;
	private Button submit_btn;

	/**
	 * Read from the "order" extra in init, which must run before anything that uses order.
	 */
	private WithdrawOrder order;
	/**
	 * Captured together with code by checkInfo just before submitting, then read later on the
	 * worker thread.
	 */
	private String password;
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_widthdraw_affirm);
		init();
		Log.v("Tag", "tayp:" + order.getTake_type());
		if ("2".equals(order.getTake_type())) {
			content_ll.setVisibility(View.VISIBLE);
			fee_tv.setText("￥0");
		} else {
			getFee();
		}
	}

	private void init() {
		Intent intent = getIntent();
		order = (WithdrawOrder) intent.getExtras().getSerializable("order");

		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		content_ll = (LinearLayout) findViewById(R.id.withdraw_affirm_content);
		account_tv = (TextView) findViewById(R.id.withdraw_affirm_account);
		amount_tv = (TextView) findViewById(R.id.withdraw_affirm_amount);
		fee_tv = (TextView) findViewById(R.id.withdraw_affirm_fee);
		password_et = (EditText) findViewById(R.id.withdraw_affirm_password);
		code_tv = (EditText) findViewById(R.id.withdraw_affirm_code);
		getCode_btn = (Button) findViewById(R.id.withdraw_affirm_get_code);
		submit_btn = (Button) findViewById(R.id.withdraw_affirm_sure);

		title.setText("交易确认");
		// DialerKeyListener restricts typing to phone-dial characters.
		password_et.setKeyListener(DialerKeyListener.getInstance());

		back.setOnClickListener(this);
		getCode_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

		account_tv.setText(order.getAccount());
		amount_tv.setText("￥" + order.getAmount());
	}

	/**
	 * Runs on the thread that created the activity, so worker tasks hand their results here for
	 * all view updates: what 1 is offline, 2 is the fee, 3 is the code request, 4 is the submit
	 * result and 5 is the timeout.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending 20-second timeout; removeMessages drops every queued 5,
				// including ones belonging to other requests still in flight.
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				String fee = (String) msg.obj;
				if (fee != null) {
					fee_tv.setText("￥" + fee);
				}
				break;
			case 3:
				ResultInfo resultInfo = (ResultInfo) msg.obj;
				removeMessages(5);
				// A successful code request changes nothing here, leaving the countdown running;
				// only a non-zero code resets the button for another try.
				if (resultInfo != null && resultInfo.getCode() != 0) {
					if (timeCount != null) {
						timeCount.cancel();
					}
					showToast("获取验证码失败");
					getCode_btn.setText("获取验证码");
					getCode_btn.setEnabled(true);
					getCode_btn.setTextColor(R.color.white);
				}
				break;
			case 4:
				stopProgressDialog();
				removeMessages(5);
				if (timeCount != null) {
					timeCount.cancel();
					getCode_btn.setText("获取验证码");
					getCode_btn.setEnabled(true);
					getCode_btn.setTextColor(R.color.white);
				}
				ResultInfo info = (ResultInfo) msg.obj;
				if (info != null) {
					showToast(info.getMsg());
					// Code 0 broadcasts the "withdrawSuccess" action and closes the page. Any
					// other code only shows the server message, so the user can correct the input
					// and resubmit.
					if (info.getCode() == 0) {// 成功
						Intent intent = new Intent("withdrawSuccess");
						sendBroadcast(intent);
						finish();
					}
				}
				break;
			// Reached when no reply arrived within 20 seconds, including when a request returned
			// an empty body, since then no reply message is sent.
			case 5:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		};
	};

	private void submit() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// The timeout is queued before the task, so a slow or empty response still dismisses
			// the progress dialog after 20000 ms.
			handler.sendEmptyMessageDelayed(5, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", order.getAccount());
					params.put("amount", order.getAmount());
					params.put("take_type", order.getTake_type());
					params.put("take_account", order.getTake_account());
					params.put("bank_name", order.getBankName());
					params.put("bank_fullname", order.getBankFullname());
					params.put("bank_no", order.getCardNo());
					params.put("truename", order.getTrueName());
					params.put("pay_pwd", password);
					params.put("valid_code", code);
					// The signed string repeats the same values as params, with keys in
					// alphabetical order, the pattern every signed request in this class follows.
					String sign = MyHttpUtil.getMD5("amount=" + order.getAmount() + "&bank_fullname="
							+ order.getBankFullname() + "&bank_name=" + order.getBankName() + "&bank_no="
							+ order.getCardNo() + "&pay_pwd=" + password + "&take_account=" + order.getTake_account()
							+ "&take_type=" + order.getTake_type() + "&truename=" + order.getTrueName() + "&username="
							+ order.getAccount() + "&valid_code=" + code);
					params.put("sign", sign);
					String url = getString(R.string.ip) + getString(R.string.withdraw_take);
					String result = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(result)) {
						ResultInfo info = JSONParser.getResult(result);
						Log.i("Tag", result);
						Message msg = handler.obtainMessage();
						msg.what = 4;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Used for take type "2". It follows the same flow as submit but leaves out take_type and
	 * take_account, and posts to withdraw_takeyouze.
	 */
	private void submitJiJin() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(5, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", order.getAccount());
					params.put("amount", order.getAmount());
					params.put("bank_name", order.getBankName());
					params.put("bank_fullname", order.getBankFullname());
					params.put("bank_no", order.getCardNo());
					params.put("truename", order.getTrueName());
					params.put("pay_pwd", password);
					params.put("valid_code", code);
					String sign = MyHttpUtil.getMD5("amount=" + order.getAmount() + "&bank_fullname="
							+ order.getBankFullname() + "&bank_name=" + order.getBankName() + "&bank_no="
							+ order.getCardNo() + "&pay_pwd=" + password + "&truename=" + order.getTrueName()
							+ "&username=" + order.getAccount() + "&valid_code=" + code);
					params.put("sign", sign);
					String url = getString(R.string.ip) + getString(R.string.withdraw_takeyouze);
					String result = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(result)) {
						ResultInfo info = JSONParser.getResult(result);
						Log.i("Tag", result);
						Message msg = handler.obtainMessage();
						msg.what = 4;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Fee results arrive as what 2, which reveals content_ll and shows the fee. Without a network
	 * nothing is sent and no toast appears, so the content stays hidden until this runs again.
	 */
	private void getFee() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(5, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("amount", order.getAmount());
					params.put("take_type", order.getTake_type());
					params.put("take_account", order.getTake_account());
					String sign = MyHttpUtil.getMD5("amount=" + order.getAmount() + "&take_account="
							+ order.getTake_account() + "&take_type=" + order.getTake_type());
					params.put("sign", sign);
					String url = getString(R.string.ip) + getString(R.string.withdraw_cal_fee);
					String result = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(result)) {
						String fee = JSONParser.getCalFee(result);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = fee;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_affirm_get_code:
			getCode();
			break;
		case R.id.withdraw_affirm_sure:
			checkInfo();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks only that password and code are present and exactly six characters long, then routes
	 * take type "2" to submitJiJin and every other type to submit.
	 */
	private void checkInfo() {

		password = password_et.getText().toString();
		code = code_tv.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
		} else if (password.length() != 6) {
			showToast("密码格式错误，请输入6位数字");
		} else if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
		} else if (code.length() != 6) {
			showToast("验证码格式错误，请输入6位数字");
		} else {
			if ("2".equals(order.getTake_type())) {
				submitJiJin();
			} else {
				submit();
			}
		}
	}

	private void getCode() {
		// Disabled at once so that repeated taps cannot send several code requests before the
		// countdown starts.
		getCode_btn.setEnabled(false);
		getCode_btn.setTextColor(R.color.nav_normal);
		if (isNetworkConnected(this)) {
			handler.sendEmptyMessageDelayed(5, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", order.getAccount());
					params.put("sms_type", "take");
					String sign = MyHttpUtil.getMD5("mobile=" + order.getAccount() + "&sms_type=take");
					params.put("sign", sign);
					String url = getString(R.string.ip) + getString(R.string.get_code);
					String result = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(result)) {
						ResultInfo info = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = info;
						handler.sendMessage(msg);
					}

				}
			});
			// Counts down 120000 ms with one tick per second.
			timeCount = new TimeCount(120000, 1000);
			timeCount.start();
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCode_btn.setText("获取验证码");
			getCode_btn.setEnabled(true);
			getCode_btn.setTextColor(R.color.red);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so for example 119400 ms left shows "119秒".
			getCode_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void refresh() {
		// Repeats the fee request, which also runs it for take type "2", a case that onCreate
		// otherwise skips.
		getFee();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
