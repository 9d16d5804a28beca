/*
 * Collects a bank card number (entered twice), a branch and a bank name for the account holder
 * named in the "trueName" extra. checkInfo validates the input and add submits it on a background
 * task. The worker thread never touches the UI: it hands a ResultInfo to the handler as message 2,
 * while message 1 reports no network and message 3 is a 20-second timeout. On code 0 the validated
 * CardInfo is forwarded to WithdrawEditActivity and this screen closes.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.CardInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class EditCardActivity extends StsActivity implements OnClickListener {
	
	private ImageView back;
	private TextView title;
	
	private EditText account_et,reaccount_et,bankAddress_et,bankNmae_et;
	private TextView trueName_tv;
	
	private Button add_btn;
	
	/**
	 * Rebuilt by every checkInfo call and read later by the worker thread in add and by the
	 * handler on success, so it must be set before add runs.
	 */
	private CardInfo info;
	private String trueName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_edit_card_info);
		init();
		// Shown read-only; the holder name sent to the server comes from this extra, not from user
		// input.
		trueName = getIntent().getStringExtra("trueName");
		trueName_tv.setText(trueName);
	}
	
	private void init() {
		back = (ImageView)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title_tv);
		
		account_et = (EditText)findViewById(R.id.edit_card_account);
		reaccount_et = (EditText)findViewById(R.id.edit_card_reaccount);
		bankAddress_et = (EditText)findViewById(R.id.edit_card_adress);
		bankNmae_et = (EditText)findViewById(R.id.edit_card_bankname);
		trueName_tv = (TextView)findViewById(R.id.edit_card_name);
		add_btn = (Button)findViewById(R.id.edit_card_add);
		
		title.setText("账户记录");
		
		back.setOnClickListener(this);
		add_btn.setOnClickListener(this);
	}
	
	private void add() {
		if(!isNetworkConnected(EditCardActivity.this)) {
			handler.sendEmptyMessage(1);
			return;
		}
		startProgressDialog();
		// If no reply arrives within 20000 ms, message 3 closes the dialog; message 2 cancels this
		// pending message.
		handler.sendEmptyMessageDelayed(3, 20000);
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				String account = SharedPerferenceUtil.getAccount(EditCardActivity.this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", account);
				params.put("bank_name", info.getBankName());
				params.put("bank_no", info.getCardNo());
				params.put("truename", info.getTrueName());
				params.put("bank_fullname", info.getBankFullname());
				// The signed text lists the same pairs in alphabetical key order, e.g.
				// bank_fullname=X&bank_name=Y&bank_no=Z&truename=T&username=U, and its MD5 goes
				// out as sign.
				String str = "bank_fullname="+info.getBankFullname()+"&bank_name="+info.getBankName()+"&bank_no="+info.getCardNo()+"&truename="+info.getTrueName()+"&username="+account;
				String sign = MyHttpUtil.getMD5(str);
				params.put("sign", sign);
				String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.add_bank_card)),params);
				// An empty reply sends nothing, so only the pending timeout ends the progress
				// dialog.
				if(!TextUtils.isEmpty(result)) {
					Log.i("Tag", result);
					// This local shadows the CardInfo field; the handler still forwards the field.
					ResultInfo info = JSONParser.getResult(result);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.edit_card_add:
			if(checkInfo()) {
				add();
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	private boolean checkInfo() {
		info = new CardInfo();
		String account = account_et.getText().toString();
		String reaccount = reaccount_et.getText().toString();
		String bankAdress = bankAddress_et.getText().toString();
		String banName = bankNmae_et.getText().toString();
		if(TextUtils.isEmpty(account)) {
			showToast("收款账号不能为空");
			return false;
		}else if(account.trim().length()<7 || account.trim().length()>30) {
			showToast("收款账号格式错误");
			return false;
		}
		if(TextUtils.isEmpty(reaccount)) {
			showToast("确认收款账号不能为空");
			return false;
		}else if(reaccount.trim().length()<7 || reaccount.trim().length()>30) {
			showToast("确认收款账号格式错误");
			return false;
		}
		// Compared untrimmed, so a trailing space in just one field fails here.
		if(!account.equals(reaccount)) {
			showToast("两次输入的收款账号不同");
			return false;
		}
		if(TextUtils.isEmpty(bankAdress)) {
			showToast("开户行网点不能为空");
			return false;
		}
		if(TextUtils.isEmpty(banName)) {
			showToast("收款银行名称不能为空");
			return false;
		}
		// The card is filled only after every check passes.
		info.setCardNo(account);
		info.setTrueName(trueName);
		info.setBankName(banName);
		info.setBankFullname(bankAdress);
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				ResultInfo resultInfo = (ResultInfo)msg.obj;
				showToast(resultInfo.getMsg());
				// Code 0 means success; any other code just shows the server message and leaves
				// the screen open.
				if(resultInfo.getCode() == 0) {//新增成功
					Intent intent = new Intent(EditCardActivity.this, WithdrawEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};
}
