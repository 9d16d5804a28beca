/*
 * Confirms a coin transfer to another account. The amount, target account and target name arrive
 * as intent extras and are shown, so the user only has to enter the payment password. On confirm,
 * the transfer request is signed and posted as a task on manager, and the reply comes back to
 * handler as code 2, or as 3 when the reply is empty. On success it opens CoinChannelInfoActivity
 * while this screen stays on the back stack.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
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

/**
 * 确认转出界面
 * 
 */
public class ComfirmRollOut extends StsActivity implements OnClickListener {
	private ImageView back_btn;
	private TextView title_tv,c_balance_tv,c_coin_num_tv,c_account_tv,c_name_tv;
	/**
	 * Intent values that go into the request: coin_num is the transfer amount and in_username the
	 * receiving account.
	 */
	private String coin_num,in_username;
	private Button c_affirm_btn;
	private EditText cro_pay_pwd_et;
	/**
	 * Balance extra, used only for the balance label.
	 */
	private String amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comfirm_roll_out);
		init();
		Intent intent=getIntent();
		amount=intent.getStringExtra("amount");
		c_balance_tv.setText("宝赑余额："+amount+"元");
		c_coin_num_tv.setText("转出宝赑额："+intent.getStringExtra("c_coin_num_tv")+"元");
		coin_num=intent.getStringExtra("c_coin_num_tv");
		c_account_tv.setText("转入宝民账号："+intent.getStringExtra("c_account_tv"));
		in_username=intent.getStringExtra("c_account_tv");
		// A missing or empty name extra shows the not-yet-verified text instead of a name.
		if ("".equals(intent.getStringExtra("c_name_tv"))||intent.getStringExtra("c_name_tv")==null) {
			c_name_tv.setText("转入宝民姓名：暂未实名认证");
		}else {
			c_name_tv.setText("转入宝民姓名："+intent.getStringExtra("c_name_tv"));
		}
		
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv=(TextView) findViewById(R.id.title_tv);
		c_balance_tv=(TextView) findViewById(R.id.c_balance_tv);
		c_coin_num_tv=(TextView) findViewById(R.id.c_coin_num_tv);
		c_account_tv=(TextView) findViewById(R.id.c_account_tv);
		c_name_tv=(TextView) findViewById(R.id.c_name_tv);
		cro_pay_pwd_et=(EditText) findViewById(R.id.cro_pay_pwd_et);
		c_affirm_btn=(Button) findViewById(R.id.c_affirm_btn);
		
		//设置支付密码输入模式为数字
		cro_pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());

		title_tv.setText("确认转出");
		back_btn.setOnClickListener(this);
		c_affirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c_affirm_btn:
			rollOut();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	//转出宝赑
	private void rollOut(){
		final String pay_pwd=cro_pay_pwd_et.getText().toString();
		if (TextUtils.isEmpty(pay_pwd)) {
			showToast("请输入支付密码");
		} else {
			if (isNetworkConnected(this)) {
				startProgressDialog();
				manager.addTask(new Runnable() {
					public void run() {
						String account = SharedPerferenceUtil.getAccount(ComfirmRollOut.this);
						Map<String, String> params = new HashMap<String, String>();
						params.put("username", account);
						params.put("coin", coin_num);
						params.put("in_username", in_username);
						params.put("pay_pwd", pay_pwd);
						// The sign string lists the four fields in alphabetical key order,
						// matching params. The sending account is read from SharedPerferenceUtil
						// when the task runs.
						String needEncString = "coin="+coin_num+"&in_username="+in_username+"&pay_pwd="+pay_pwd+"&username="+account;
						String sign = MyHttpUtil.getMD5(needEncString);
						params.put("sign", sign);
						String result = MyHttpUtil
								.doPost(
										getString(R.string.ip).concat(
												getString(R.string.coin_put_out)), params);
						if (!TextUtils.isEmpty(result)) {
							ResultInfo info = JSONParser.getResult(result);
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = info;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				});
			}else {
				// No request is made and no progress dialog was started, so case 1 only shows a
				// toast.
				handler.sendEmptyMessage(1);
			}
		}
	}
	

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 网络不可用
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				ResultInfo r=(ResultInfo) msg.obj;
				showToast(r.getMsg());
				// Code 0 opens CoinChannelInfoActivity without calling finish(). Other codes leave
				// the user here to retry after seeing the server message.
				if (r.getCode()==0) {
					Intent intent=new Intent(ComfirmRollOut.this,CoinChannelInfoActivity.class);
					startActivity(intent);
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};
}
