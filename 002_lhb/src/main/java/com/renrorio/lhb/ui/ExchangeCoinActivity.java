/*
 * Lets the user redeem an exchange code for the stored account. The confirm button reads and
 * checks the code, then a background task posts the username, code and an MD5 signature to a
 * server. The parsed reply goes to a main-thread handler, which shows its message in a dialog. The
 * handler uses what-code 1 for no network, 2 for a reply and 3 for a 20-second timeout.
 * exchange_no is filled by checkInfo and must be set before the task reads it.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.os.Bundle;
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
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class ExchangeCoinActivity extends StsActivity implements OnClickListener {
	private TextView title_tv;
	private ImageView back_btn;
	private EditText exchange_no_et;
	/**
	 * Set by checkInfo on each confirm click and read later by the background task.
	 */
	private String exchange_no;
	private TextView exchange_account;
	private Button exchange_affirm_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exchange_coin);
		init();
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		exchange_no_et = (EditText) findViewById(R.id.exchange_no_et);
		exchange_account = (TextView) findViewById(R.id.exchange_account);
		exchange_affirm_btn = (Button) findViewById(R.id.exchange_affirm_btn);

		title_tv.setText("兑换宝赑");
		exchange_account.setText("兑换账户：" + SharedPerferenceUtil.getAccount(this));
		back_btn.setOnClickListener(this);
		exchange_affirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_affirm_btn:
			// checkInfo must run first because it fills exchange_no, which the request sends.
			if (checkInfo()) {
				getNetData();
			}
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Timeout guard: if no reply message arrives within 20000 ms, what-code 3 closes the
			// progress dialog.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String username = SharedPerferenceUtil.getAccount(ExchangeCoinActivity.this);
					params.put("username", username);
					params.put("card_code", exchange_no);
					// The signed string lists the parameters in alphabetical key order, card_code
					// before username, joined like a query string.
					String sign = MyHttpUtil.getMD5("card_code=" + exchange_no + "&" + "username=" + username);
					params.put("sign", sign);
					String url = getString(R.string.ip).concat(getString(R.string.exchange));
					String result = MyHttpUtil.doPost(url, params);
					// An empty response sends no message, so only the timeout message ends the
					// wait.
					if (!TextUtils.isEmpty(result)) {
						ResultInfo infos = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = infos;
						handler.sendMessage(msg);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Removes the pending timeout so it doesn't fire after the reply has arrived.
				removeMessages(3);
				ResultInfo result = (ResultInfo) msg.obj;
				// A dialog can't be shown on a finishing activity, so the reply is dropped then.
				if (result != null && !isFinishing()) {
					showMsg(result.getMsg());
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}

		};
	};

	private boolean checkInfo() {
		boolean flag = true;
		// Stores the raw text without trimming, so whitespace-only input passes the emptiness
		// check.
		exchange_no=exchange_no_et.getText().toString();
		if (TextUtils.isEmpty(exchange_no)) {
			flag=false;
			showToast("兑换码不能为空");
		}
		return flag;
	}
	
	public void showMsg(String msg) {
		new AlertDialog.Builder(this).setTitle("消息提示").setMessage(msg).setPositiveButton("确定", null).show();
	}

}
