/*
 * Collects a real name and an identity document for the logged-in account and submits them. The
 * spinner picks a card type from the card_type array, and its index is kept in position, which
 * drives both the card-number hint and the card_type value sent. checkInfo checks the fields,
 * running IDCardValidate only for the first type. submit then posts the signed data through
 * manager, the reply comes back to handler, and success leads on to RealNameAuthenticateActivity.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.IDCardValidate;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善信息
 * 
 * 
 */
public class CompleteInfoActivity extends StsActivity implements OnClickListener {
	private TextView title;
	private Spinner select;
	private ImageView back;
	private EditText name_et, cardNum_et;
	private Button sure_btn;
	/**
	 * Index into cardTypes of the selected type. Index 0 is treated as the ID-card type that gets
	 * full validation.
	 */
	private int position = 0;
	private String[] cardTypes;
	/**
	 * Copied from the inputs by checkInfo and read by the submit task, so checkInfo must run
	 * first.
	 */
	private String name, cardNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complete_register_info);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		name_et = (EditText) findViewById(R.id.complete_register_info_truename);
		select = (Spinner) findViewById(R.id.complete_register_info_select);
		cardNum_et = (EditText) findViewById(R.id.complete_register_info_cardnum);
		sure_btn = (Button) findViewById(R.id.complete_register_info_btn);

		title.setText("完善注册信息");
		back.setOnClickListener(this);
		sure_btn.setOnClickListener(this);

		cardTypes = getResources().getStringArray(R.array.card_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				cardTypes);
		select.setAdapter(adapter);
		// The hint is the type name followed by 号. It is set once here for the default first item
		// and again on each selection.
		cardNum_et.setHint(new StringBuilder(cardTypes[position]).append("号").toString());
		select.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CompleteInfoActivity.this.position = position;
				cardNum_et.setHint(new StringBuilder(cardTypes[CompleteInfoActivity.this.position])
						.append("号").toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void submit() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Queues a timeout: if no code 2 arrives within 20 seconds, code 3 closes the dialog
			// and shows the network toast. This is the only path that ends the dialog on an empty
			// reply, because the task sends nothing in that case.
			handler.sendEmptyMessageDelayed(3, 20000);

			manager.addTask(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(CompleteInfoActivity.this);
					params.put("username", account);
					params.put("truename", name);
					// The card type is sent as its display text from the array, not as the index.
					params.put("card_type", cardTypes[position]);
					params.put("card_no", cardNum);
					String needEncString = "card_no=" + cardNum + "&card_type="
							+ cardTypes[position] + "&truename=" + name + "&username=" + account;
					String sign = MyHttpUtil.getMD5(needEncString);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(
							getString(R.string.user_add_info)), params);
					if (!TextUtils.isEmpty(result)) {
						ResultInfo info = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = info;
						handler.sendMessage(msg);
					}

				}
			});
		} else {
			handler.sendEmptyMessage(1);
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
				// Cancels the pending timeout so that a reply within 20 seconds is not followed by
				// the failure toast.
				removeMessages(3);
				ResultInfo info = (ResultInfo) msg.obj;
				showToast(info.getMsg());
				if (info.getCode() == 0) {
					Intent intent = new Intent(CompleteInfoActivity.this,
							RealNameAuthenticateActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_register_info_btn:
			checkInfo();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void checkInfo() {
		name = name_et.getText().toString();
		cardNum = cardNum_et.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToast("姓名不能为空");
		} else if (TextUtils.isEmpty(cardNum)) {
			showToast("证件号不能为空");
		} else if (position == 0) {
			// 为身份证号
			try {
				String msg = IDCardValidate.validate(cardNum);
				// validate returns an empty message for a valid number and the reason text
				// otherwise.
				if (TextUtils.isEmpty(msg)) {
					submit();
				} else {
					showToast(msg);
				}
			} catch (ParseException e) {
				// On a parse error the stack trace is printed, and nothing is submitted or shown
				// to the user.
				e.printStackTrace();
			}

		} else {
			// Other card types are submitted without any format check.
			submit();
		}
	}
}
