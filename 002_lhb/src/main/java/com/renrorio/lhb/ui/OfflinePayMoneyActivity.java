/*
 * Pays an offline order from the user's account balance once the user types a payment password. On
 * creation it fetches the user's info to fill the balance label. The pay button checks that the
 * password is not empty, then posts the order, password and type to the offline pay URL. Both
 * requests run as tasks queued on manager, show a progress dialog and set a 20-second message 101
 * as a timeout. handler removes that timeout on any message, updates the screen and stops the
 * dialog. A result with code 0 returns RESULT_OK to the caller.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: OfflinePayMoneyActivity
 * @Description: 宝赟支付
 * 
 */
public class OfflinePayMoneyActivity extends StsActivity implements
		View.OnClickListener {
	/**
	 * Sent as pay_type. It also picks the screen title and which balance the handler shows. The
	 * extra defaults to 1 when absent.
	 */
	private int type; //1可用 2宝赟
	private String discount;
	private double amount;
	private String orderId;
	private String account;

	private TextView offline_title;
	private TextView offline_paymoney_over;
	private TextView offline_paymoney_discount;
	private TextView offline_paymoney_amount;
	private EditText offline_paymoney_password;
	private UserInfo info;
	private String password;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_paymoney);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);
		discount = intent.getStringExtra("discount");
		amount = intent.getDoubleExtra("amount", 0.0);
		orderId = intent.getStringExtra("orderId");
		account = SharedPerferenceUtil.getAccount(this);
		init();
		setEvent();
		getUserInfo();
	}

	private void init() {
		offline_title = (TextView) findViewById(R.id.offline_title);
		offline_paymoney_over = (TextView) findViewById(R.id.offline_paymoney_over);
		offline_paymoney_discount = (TextView) findViewById(R.id.offline_paymoney_discount);
		offline_paymoney_amount = (TextView) findViewById(R.id.offline_paymoney_amount);
		offline_paymoney_password = (EditText) findViewById(R.id.offline_paymoney_password);
		if (type == 1) {
			offline_title.setText("可用支付");
		} else {
			offline_title.setText("宝赟支付");
		}
		offline_paymoney_amount.setText("付款金额：" + amount + "元");
		offline_paymoney_discount.setText("优惠折扣：" + discount + "折");
		// DialerKeyListener limits the password field to the characters a phone dialer accepts,
		// such as digits.
		offline_paymoney_password.setKeyListener(DialerKeyListener.getInstance());
	}

	private void setEvent() {
		findViewById(R.id.offline_back_btn).setOnClickListener(this);
		findViewById(R.id.offline_paymoney_pay).setOnClickListener(this);
	}

	private void getUserInfo() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// If no reply message arrives within 20000 ms, message 101 fires, shows the
			// slow-network toast and closes the dialog. An empty response takes this path, because
			// it sends nothing.
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					// The sign is the MD5 of the single pair that is posted, written in key=value
					// form.
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign",sign);
					String data = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.user_info)), params);
					
					if (!TextUtils.isEmpty(data)) {
						info = JSONParser.getUserInfo(data);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private void pay() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					 Map<String, String> params = new HashMap<String, String>();
					 params.put("username", account);
					 params.put("orderid", orderId);
					 params.put("pay_pwd", password);
					 params.put("pay_type", type+"");
					 // Pairs are joined in ascending key order: orderid, pay_pwd, pay_type,
					 // username. A type of 2 is sent as the text "2".
					 String sign = MyHttpUtil.getMD5("orderid="+orderId+"&pay_pwd="+password+"&pay_type="+type+"&username="+account);
					 params.put("sign",sign);
					 String data = MyHttpUtil.doPost(
					 getString(R.string.ip).concat(getString(R.string.url_offline_pay)),
					 params);
					 if (!TextUtils.isEmpty(data)) {
						 ResultInfo resultInfo = JSONParser.getResult(data);
						 Message msg = handler.obtainMessage();
						 msg.obj = resultInfo;
						 msg.what = 2;
						 handler.sendMessage(msg);
					 }
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offline_paymoney_pay:
			// Kept in a field because the background task in pay reads it later.
			password = offline_paymoney_password.getText().toString();
			if(TextUtils.isEmpty(password)){
				showToast("支付密码不能为空");
			}else{
				pay();
			}
			break;
		case R.id.offline_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any arriving message cancels the pending timeout. A reply that arrives within 20 s
			// therefore never also triggers the slow-network toast.
			this.removeMessages(101);
			switch (msg.what) {
			case 1:
				// For example, type 1 shows 可用余额: followed by getAmountUse and 元. Any other type
				// shows the 宝赟 balance instead.
				if(type==1){
					offline_paymoney_over.setText("可用余额："+info.getAmountUse()+"元");
				}else{
					offline_paymoney_over.setText("宝赟余额："+info.getAmountBaobi()+"元");
				}
				
				break;
			case 2:
				ResultInfo result = (ResultInfo) msg.obj;
				if (!TextUtils.isEmpty(result.getMsg())) {
					showToast(result.getMsg());
				}
				// The server message is shown in either case. Only code 0 closes the screen; any
				// other code leaves the user here.
				if (result.getCode() == 0) {
					setResult(RESULT_OK);
					finish();
				}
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
}
