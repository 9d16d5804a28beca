/*
 * Form for sending a mailing address that claims a prize identified by the `lottery_id` extra.
 * `checkInfo()` reads and validates the fields into shared strings. `submit()` then posts them
 * with an MD5 signature on a worker task and forwards the parsed result to `handler`. The handler
 * shows the server message and closes the screen when the result code is 0.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TurntableAwardActivity extends StsActivity implements
		OnClickListener {

	private String lotteryId;
	private TextView offline_title;
	private EditText turntable_award_name, turntable_award_phone,
			turntable_award_code, turntable_award_address;
	/**
	 * Filled on the UI thread by `checkInfo()` and read later by the worker in `submit()`.
	 */
	private String name,phone,code,address;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.turntable_award);

		init();
		setEvent();
		
		// Read after the views are set up; it is used only on submit, so the order does not
		// matter. If the extra is absent, the value is null.
		lotteryId = getIntent().getStringExtra("lottery_id");
	}

	private void init() {
		offline_title = (TextView) findViewById(R.id.offline_title);
		turntable_award_name = (EditText) findViewById(R.id.turntable_award_name);
		turntable_award_phone = (EditText) findViewById(R.id.turntable_award_phone);
		turntable_award_code = (EditText) findViewById(R.id.turntable_award_code);
		turntable_award_address = (EditText) findViewById(R.id.turntable_award_address);

		offline_title.setText("填写邮寄地址");

	}

	private void setEvent() {
		findViewById(R.id.offline_back_btn).setOnClickListener(this);
		findViewById(R.id.turntable_award_receive).setOnClickListener(this);
	}

	private void submit() {
		if(isNetworkConnected(this)){
			startProgressDialog();
			
			// Message 101 is a 20-second timeout. An empty response posts nothing, so this message
			// is what later closes the progress dialog.
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(TurntableAwardActivity.this);
					params.put("username", account);
					params.put("lottery_id", lotteryId);
					params.put("exp_truename", name);
					params.put("exp_mobile", phone);
					params.put("exp_zip", code);
					params.put("exp_address", address);
					String signText;
					// The zip code is optional. When it is empty, `exp_zip` is left out of the
					// signed string but is still posted as an empty parameter.
					if(TextUtils.isEmpty(code)){
						signText = "exp_address="+address+"&exp_mobile="+phone+"&exp_truename="+name+"&lottery_id="+lotteryId+"&username="+account;
					}else{
						signText = "exp_address="+address+"&exp_mobile="+phone+"&exp_truename="+name+"&exp_zip="+code+"&lottery_id="+lotteryId+"&username="+account;
					}
					String sign = MyHttpUtil.getMD5(signText);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.url_lottery_mail)), params);
					if(!TextUtils.isEmpty(result)){
						Log.i("Tag", "address="+result);
						ResultInfo bean = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = bean;
						handler.sendMessage(msg);
					}
				}
			});
		}else handler.sendEmptyMessage(100);
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Any message cancels the pending timeout, and the dialog is stopped after every case,
			// including the no-network case where no dialog was started.
			removeMessages(101);
			switch (msg.what) {
			case 1:
				ResultInfo info = (ResultInfo) msg.obj;
				if(!TextUtils.isEmpty(info.getMsg()))
					showToast(info.getMsg());
				// A result code of 0 counts as success and closes the form; other codes only show
				// the message.
				if(info.getCode() == 0)
					finish();
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			}
			stopProgressDialog();
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offline_back_btn:
			finish();
			break;
		case R.id.turntable_award_receive:
			checkInfo();
			break;
		}
	}

	/**
	 * Checks in order: name, then phone format, then address. The first failure shows a toast and
	 * stops, so nothing is sent.
	 */
	private void checkInfo() {
		name = turntable_award_name.getText().toString();
		phone = turntable_award_phone.getText().toString();
		code = turntable_award_code.getText().toString();
		address = turntable_award_address.getText().toString();
		if (TextUtils.isEmpty(name))
			showToast("请输入收件人姓名");
		else if (checkTelInfo()) {
			if(TextUtils.isEmpty(address)){
				showToast("请输入邮寄地址");
			}else
				submit();
		}
	}

	public boolean checkTelInfo() {

		boolean isSuccess = false;

		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
		} else {
			// Requires exactly 11 digits, starting with 1 followed by 3, 4, 5, 7 or 8. Because of
			// the anchors, `find()` matches the whole string: "13812345678" passes, while
			// "12812345678" and "1381234567" fail.
			Pattern p = Pattern.compile("^[1][34578]\\d{9}$"); // 正则表达式
			Matcher m = p.matcher(phone);
			if (m.find()) {
				isSuccess = true;
			} else {
				showToast("手机号码输入有误");
			}
		}
		return isSuccess;
	}
}
