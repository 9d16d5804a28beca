/*
 * Runs the guest sign-in screen: it fills the ticket, name and phone fields from locally stored
 * sign-in data or from the saved login phone, checks the input, then submits it on a worker
 * thread. Tapping the sign button saves a SignBean and posts message 200 to the handler. On the
 * main thread the handler checks the network, shows a progress dialog and calls signToNet. The
 * worker posts the server result string into the shared signstate field and then sends message
 * 210, which reports success only when signstate is "1".
 */
package com.renrorio.yunqihui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.SignBean;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.Utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动签到界面
 */
public class SignInActivity extends StsActivity {
	EditText inputno_etid, inputphone_etid, inputname_etid ;
	TextView sign_tvid;
	ImageView back, signmore_ivid;
	/**
	 * Written by the worker thread in signToNet and read on the main thread when message 210
	 * arrives; it keeps its last value between attempts.
	 */
	String signstate;
	TextView titletvid;
	LinearLayout bottom_llayid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		findViewById();
		initBaseView(); // 初始化基本视图资源
		initListener(); // 初始化监听
	}

	/******************************** UI ************************************/
	private void findViewById() {
		inputno_etid = (EditText) findViewById(R.id.inputno_etid);
		inputphone_etid = (EditText) findViewById(R.id.inputphone_etid);
		inputname_etid = (EditText) findViewById(R.id.inputname_etid);
		sign_tvid = (TextView) findViewById(R.id.sign_tvid);
		back = (ImageView) findViewById(R.id.homesearch_ivid);
		signmore_ivid = (ImageView) findViewById(R.id.signmore_ivid);
		titletvid = (TextView) findViewById(R.id.home_titletvid);
		bottom_llayid = (LinearLayout) findViewById(R.id.bottom_llayid);
	}

	private void initBaseView() {
		bottom_llayid.setVisibility(View.VISIBLE);
		bottom_llayid.setOnClickListener(null);
		// Timestamps are in milliseconds; the 10-hour limit below is 10*60*60*1000 = 36,000,000
		// ms.
		long currenttime = System.currentTimeMillis();
		SignBean signb = SharePerfenceUtil.getSign(getApplicationContext());
		// 本地签到信息超过10小时则清除
		if (signb!=null&&(signb.getTime()!=0&&signb.getTime()<currenttime)) {
			if ((currenttime-signb.getTime())>10*60*60*1000) {
				SharePerfenceUtil.clearSign(getApplicationContext());
				bottom_llayid.setVisibility(View.GONE);
			}
		} else {
			bottom_llayid.setVisibility(View.GONE);
		}
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.backwhite_an);
		titletvid.setText("嘉宾签到");
		// Stored data is read again here rather than reusing signb, so the prefill sees any
		// clearing done above.
		if (SharePerfenceUtil.getSign(getApplicationContext()) != null) {
			if (SharePerfenceUtil.getSign(getApplicationContext()).getNo() != null) {
				inputno_etid.setText(SharePerfenceUtil.getSign(getApplicationContext()).getNo());
			}
			if (SharePerfenceUtil.getSign(getApplicationContext()).getName() != null) {
				inputname_etid.setText(SharePerfenceUtil.getSign(getApplicationContext()).getName());
			}
			if (SharePerfenceUtil.getSign(getApplicationContext()).getTel() != null) {
				inputphone_etid.setText(SharePerfenceUtil.getSign(getApplicationContext()).getTel());
			}
		} else {// 如果本地没有报名信息，则填入登录用户电话号码
			if (SharePerfenceUtil.getPhone(getApplicationContext()) != null) {
				// Keeps the last 11 characters of a longer stored number, e.g. a 14-character
				// value loses its first 3.
				if (SharePerfenceUtil.getPhone(getApplicationContext()).length()>11) {
					inputphone_etid.setText(SharePerfenceUtil.getPhone(getApplicationContext()).substring(3));
				} else {
					inputphone_etid.setText(SharePerfenceUtil.getPhone(getApplicationContext()));
				}
			}
		}

	}

	/******************************** Event ************************************/
	private void initListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		signmore_ivid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePerfenceUtil.setMenuSelect(SignInActivity.this, "7");
				showMorePop(signmore_ivid, 0);
			}
		});
		sign_tvid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tel = inputphone_etid.getText().toString();
				String no = inputno_etid.getText().toString();
				String name = inputname_etid.getText().toString();
				// Only the first failing check shows a toast; the combined condition below decides
				// whether to submit.
				if (name.equals("")) {
					showToast("姓名不可为空");
				}
				else if(tel.equals("")){
					showToast("手机号码不可为空！");
				}else if(no.equals("")||no.length()!=4){
					showToast("请输入4位数的电子门票");
				}
				if (!tel.equals("") && !no.equals("") && !name.equals("")&&no.length()==4) {
					// Accepts exactly 11 digits starting with 1 whose second digit is 3, 4, 5 or
					// 8: "13812345678" passes, "12812345678" fails.
					Pattern p = Pattern.compile("^[1][3458]\\d{9}$");
					Matcher m = p.matcher(tel);
					if (m.find()) {
						SharePerfenceUtil.saveSign(getApplicationContext(),new SignBean(no, name, tel,0));
						// Posting to the handler defers the network check and the dialog to the
						// main-thread message loop.
						Message.obtain(handler, 200, new SignBean(no, name, tel,0)).sendToTarget();
					} else {
						showToast("请输入正确的手机号码！");
					}
				}
			}
		});
	}
	// 提交到网络
	private void signToNet(final SignBean bean) {
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// Message 210 is sent whether or not the request ran or threw, so the handler
					// always gets a chance to close the progress dialog.
					if (bean.getNo() != null) {
						HttpUtil h = new HttpUtil();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("no", bean.getNo());
						map.put("name", bean.getName());
						map.put("tel", bean.getTel());
						try {
							String result = h.doPost(getString(R.string.ip).concat(getString(R.string.register)), map);
							signstate = Utils.analyCheck(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(210);
				}
			});
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 200 carries the SignBean to submit.
			case 200:
				if (msg.obj!=null) {
					SignBean obj = (SignBean)msg.obj;
					if (isNetworkConnected(getApplicationContext())) {
						startProgressDialog("正在签到,请稍等...");
						signToNet(obj);
					} else {
						showToast("网络不可用");
					}
				}
				break;
			// Message 210 means the worker has finished. Only the value "1" counts as success and
			// closes the screen; every other case keeps it open so the user can retry.
			case 210:
				if (signstate!=null) {
					if (signstate.equals("1")) {
						showToast("签到成功！");
						stopProgressDialog();
						finish();
					} else {
						showToast("签到失败！");
						stopProgressDialog();
					}
				} else {
					showToast("签到失败！");
					stopProgressDialog();
				}
				break;
			}
		}
	};
}
