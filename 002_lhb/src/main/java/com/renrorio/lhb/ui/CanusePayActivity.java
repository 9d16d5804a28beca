/*
 * Confirms a balance payment with a six-character payment password. onCreate reads the order id,
 * available balance, amount, from and pay_type from the intent and shows them; the confirm button
 * checks the password and posts a signed request on a background task. The from value picks both
 * the endpoint in getUrl and the parameters and signature in getNetPay, so the two switches must
 * agree. The handler receives the parsed ResultInfo as message 2 and closes with RESULT_OK on code
 * 0, while a 20-second message 4 serves as the timeout.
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

public class CanusePayActivity extends StsActivity implements OnClickListener{
	private ImageView back_btn;
	private TextView title_tv,canuse_tsb_money_tv,cu_pay_money_tv;
	private EditText cu_pay_pwd_et;
	private Button cu_affirm_btn;
	/**
	 * 订单号
	 */
	private String orderId;
	/**
	 * 来源，决定支付请求的地址和参数，默认为0
	 */
	private int from;
	/**
	 * 支付金额
	 */
	private String amountPay;
	/**
	 * 支付的类型，1为可用余额支付，其它为宝赑余额支付
	 */
	private int pay_type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.canuse_pay);
		init();
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		String amountUse = intent.getStringExtra("amountUse");
		amountPay = intent.getStringExtra("amountPay");
		from = intent.getIntExtra("from", 0);
		// A missing extra gives pay_type 1, the available-balance title; for from 0, 2, 4 and 5
		// the value is also sent and signed.
		pay_type  = intent.getIntExtra("pay_type", 1);
		if(pay_type == 1){
			title_tv.setText("可用余额支付");
			canuse_tsb_money_tv.setText("可用余额："+amountUse+"元");
		}else{
			title_tv.setText("宝赑余额支付");
			canuse_tsb_money_tv.setText("宝赑余额："+amountUse+"元");
		}
		cu_pay_money_tv.setText("支付金额："+amountPay+"元");
		
	}
	
	private void init(){
		back_btn = (ImageView)findViewById(R.id.back_btn);
		title_tv = (TextView)findViewById(R.id.title_tv);
		canuse_tsb_money_tv = (TextView)findViewById(R.id.canuse_tsb_money_tv);
		cu_pay_money_tv = (TextView)findViewById(R.id.cu_pay_money_tv);
		cu_pay_pwd_et = (EditText)findViewById(R.id.cu_pay_pwd_et);
		// Restricts typing to the phone-dialer character set used for the password.
		cu_pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		cu_affirm_btn = (Button)findViewById(R.id.cu_affirm_btn);
		back_btn.setOnClickListener(this);
		cu_affirm_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cu_affirm_btn:
			getNetPay();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(4);
				ResultInfo r = (ResultInfo) msg.obj;
				// On code 0 the caller receives RESULT_OK; the server's message is toasted whether
				// or not the payment succeeded.
				if(r.getCode() == 0){
					setResult(RESULT_OK);
					finish();
				}
				if(!TextUtils.isEmpty(r.getMsg()))
					showToast(r.getMsg());
				break;
			case 3:
				stopProgressDialog();
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};
	
	
	private void getNetPay(){
		final String pwd = cu_pay_pwd_et.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			showToast("请输入支付密码");
		}else{
			// The length rule uses the trimmed text, while the value sent and signed is pwd
			// exactly as typed.
			if(pwd.trim().length()!=6){
				showToast("密码格式不正确，请输入6位数字");
			}else{
				if(isNetworkConnected(this)){
					startProgressDialog();
					handler.sendEmptyMessageDelayed(4, 20000);
					manager.addTask(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							String account = SharedPerferenceUtil.getAccount(CanusePayActivity.this);
							params.put("username", account);
							params.put("pay_pwd", pwd);
							
							String sign;
							// Each branch signs its own fields joined as a query string in
							// alphabetical key order, e.g. from 7 signs amount, pay_pwd,
							// product_id, username, with orderId sent as product_id; from 0, 2, 4
							// and 5 add pay_type, and every other from sends only orderid.
							if(from==2||from ==0||from==4||from==5){
								params.put("orderid", orderId);
								params.put("pay_type",pay_type+"");
								sign = MyHttpUtil.getMD5("orderid="+orderId+"&pay_pwd="+pwd+"&pay_type="+pay_type+"&username="+account);
							}else if(from == 7){
								params.put("product_id", orderId);
								params.put("amount",amountPay);
								sign = MyHttpUtil.getMD5("amount="+amountPay+"&pay_pwd="+pwd+"&product_id="+orderId+"&username="+account);
							}else{
								params.put("orderid", orderId);
								sign = MyHttpUtil.getMD5("orderid="+orderId+"&pay_pwd="+pwd+"&username="+account);
							}
							
							params.put("sign", sign);
							String result = MyHttpUtil.doPost(getUrl(), params);
							// An empty reply posts nothing, so the user sees the message 4 timeout
							// toast after 20 seconds.
							if(!TextUtils.isEmpty(result)){
								ResultInfo info = JSONParser.getResult(result);
								Log.i("Tag", result);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = info;
								handler.sendMessage(msg);
							}
						}
					});
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	/**
	 * 根据from来得到对应的url
	 * @return
	 */
	private String getUrl() {
		String url = getString(R.string.ip);
		// Any from outside 0 to 8 returns the base address alone.
		switch (from) {
		case 0:
			url = url+getString(R.string.coin_pay_usedamount);
			break;
		case 1:
			url = url+getString(R.string.coin_pay_multiple);
			break;
		case 2:
			url = url+getString(R.string.coin_renewals_usedamount);
			break;
		case 3:
			url = url+getString(R.string.coin_pay_buy);
			break;
		case 4:
			url = url+getString(R.string.elevate_sale_canuse);
			break;
		case 5:
			url = url+getString(R.string.elevate_start_canuse);
			break;
		case 6:
			url = url+getString(R.string.heijin_upload_pay_canuse);
			break;
		case 7:
			url = url+getString(R.string.url_simu_in);
			break;
		case 8:
			url = url+getString(R.string.pay_system_buyorder);
			break;
			
		}
		return url;
	}
}
