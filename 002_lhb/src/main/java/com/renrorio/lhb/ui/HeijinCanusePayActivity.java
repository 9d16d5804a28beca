/*
 * Shows an order's available balance and amount due, both taken from the Intent, and pays the
 * order from that balance once the user enters a six-character pay password. pay() checks the
 * input, then gives manager a Runnable that posts the signed request and sends the parsed result
 * to the handler as message 2. A delayed message 4 serves as a 20-second timeout, and message 2
 * cancels it. When the server returns code 0, the activity hands RESULT_OK back to its caller and
 * closes.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class HeijinCanusePayActivity extends StsActivity implements
		View.OnClickListener {

	private TextView canuse_tsb_money_tv;
	private TextView cu_pay_money_tv;
	private EditText cu_pay_pwd_et;
	private Button cu_affirm_btn;
	private ImageView back_btn;
	private TextView title_tv;
	/**
	 * Set once in onCreate and read later by the background task; it is null if the caller left
	 * out the "orderId" extra.
	 */
	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_canuse_pay);
		init();
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		// A missing extra comes back as null, and string concatenation then shows the text "null"
		// in the label.
		String amountUse = intent.getStringExtra("amountUse");
		String amountPay = intent.getStringExtra("amountPay");
		title_tv.setText("可用余额支付");
		canuse_tsb_money_tv.setText("可用余额：" + amountUse + "元");
		cu_pay_money_tv.setText("支付金额：" + amountPay + "元");
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		canuse_tsb_money_tv = (TextView) findViewById(R.id.hcp_canuse_amount_tv);
		cu_pay_money_tv = (TextView) findViewById(R.id.hcp_pay_amount_tv);
		cu_pay_pwd_et = (EditText) findViewById(R.id.hcp_pay_pwd_et);
		// Limits typing to characters a phone dialer accepts, such as digits, * and #.
		cu_pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		cu_affirm_btn = (Button) findViewById(R.id.hcp_affirm_btn);
		back_btn.setOnClickListener(this);
		cu_affirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hcp_affirm_btn:
			pay();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void pay() {
		final String pwd = cu_pay_pwd_et.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入支付密码");
		} else if (pwd.trim().length() != 6) {
			showToast("密码格式不正确，请输入6位数字");
		} else {
			if (isNetworkConnected(this)) {
				startProgressDialog();
				// Message 4 stops the dialog after 20 seconds unless case 2 removes it first.
				handler.sendEmptyMessageDelayed(4, 20000);
				manager.addTask(new Runnable() {

					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						final String account = SharedPerferenceUtil
								.getAccount(HeijinCanusePayActivity.this);
						params.put("username", account);
						params.put("orderid", orderId);
						params.put("pay_pwd", pwd);
						params.put("pay_type", "1");

						// The sign is the MD5 of the same four fields, joined in alphabetical key
						// order. pay_type is the literal 1 both here and in the map, so the two
						// must change together.
						String sign = MyHttpUtil.getMD5("orderid=" + orderId
								+ "&pay_pwd=" + pwd
								+ "&pay_type=1&username=" + account);
						params.put("sign", sign);
						String result = MyHttpUtil.doPost(
								getString(R.string.ip).concat(
										getString(R.string.heijin_upload_pay_canuse)),
								params);
						// An empty response sends no message, so only the 20-second timeout closes
						// the dialog.
						if (!TextUtils.isEmpty(result)) {
							ResultInfo info = JSONParser.getResult(result);
							Log.i("Tag", result);
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				});
			} else {
				// Offline, no dialog is started, so message 1 only needs to show the toast.
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Built without an explicit Looper, so it is bound to the thread that creates the activity,
	 * the main thread, which makes the UI calls below safe to run here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(4);
				ResultInfo r = (ResultInfo) msg.obj;
				if (r.getCode() == 0) {
					setResult(RESULT_OK);
					finish();
				}
				// Runs on both success and failure, so the server's message is shown even while
				// the activity finishes.
				if (!TextUtils.isEmpty(r.getMsg()))
					showToast(r.getMsg());
				break;
			case 3:
				stopProgressDialog();
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};
}
