/*
 * Collects a recipient name, phone, postal code and mailing address, then saves them to the server
 * as the user's address. A click on the save button checks all four fields and builds an
 * AddressInfo. It then posts the fields with a signature on a background task while a 20-second
 * timeout waits. The handler receives the parsed result on the main thread. On success it either
 * opens BaijinAffirmInfo or returns the address to the caller, depending on the "from" extra.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写邮寄信息
 */
public class WriteMailAddress extends StsActivity implements View.OnClickListener {
	private ImageView back_btn;
	private TextView title_tv;
	private Button save_btn;

	private EditText consignee_name_et;
	private EditText consignee_phone_et;
	private EditText code_et;
	private EditText address_et;

	/**
	 * Message 2 carries a ResultInfo in obj, 3 is the timeout, and 1 reports that there is no
	 * network.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					showToast("网络不可用，请检查网络");
					break;
				case 2:
					stopProgressDialog();
					// A response cancels the pending timeout so its toast cannot follow a
					// completed save.
					removeMessages(3);
					ResultInfo r = (ResultInfo) msg.obj;
					if (r != null) {
						if (r.getCode() == 0) {
							// A "from" of 1 forwards the address to BaijinAffirmInfo. Any other
							// value, including the default 0, returns it as this activity's
							// result.
							if (from == 1) {
								Intent intent = new Intent(WriteMailAddress.this, BaijinAffirmInfo.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("address", address);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								// The result intent carries the address under the same "address"
								// key used for BaijinAffirmInfo.
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("address", address);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
							}
							// Only a result code of 0 closes the screen. Other codes just show the
							// server message and keep the form open.
							finish();
							showToast(r.getMsg());
						} else {
							showToast(r.getMsg());
						}
					}
					break;
				case 3:
					stopProgressDialog();
					showToast("网络不给力");
					break;
			}
		};
	};

	private AddressInfo address;
	/**
	 * Read once in onCreate, and decides where a saved address goes.
	 */
	private int from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_write_mail_address);
		init();
		Intent intent = getIntent();
		// Missing "from" yields 0, the return-result path.
		from = intent.getIntExtra("from", 0);
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		consignee_name_et = (EditText) findViewById(R.id.consignee_name_et);
		consignee_phone_et = (EditText) findViewById(R.id.consignee_phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		address_et = (EditText) findViewById(R.id.address_et);
		save_btn = (Button) findViewById(R.id.write_next);

		title_tv.setText("填写邮寄信息");
		back_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.write_next:
				final String consignee_name = consignee_name_et.getText().toString();
				String consignee_phone = consignee_phone_et.getText().toString();
				String code = code_et.getText().toString();
				String ads = address_et.getText().toString();

				// Fields are checked top to bottom, and the first empty one shows its prompt and
				// aborts the save.
				if (TextUtils.isEmpty(consignee_name)) {
					showToast("请输入收件人姓名");
					break;
				}

				if (TextUtils.isEmpty(consignee_phone)) {
					showToast("请输入手机号码");
					break;
				}

				if (TextUtils.isEmpty(code)) {
					showToast("请输入邮政编码");
					break;
				}

				if (TextUtils.isEmpty(ads)) {
					showToast("请输入邮寄地址");
					break;
				}

				// address is shared with the worker task and the handler, which both read it after
				// this assignment.
				address = new AddressInfo();
				address.setName(consignee_name);
				address.setMobile(consignee_phone);
				address.setZip(code);
				address.setAddress(ads);

				if (isNetworkConnected(WriteMailAddress.this)) {
					startProgressDialog();
					// The timeout is removed only when a non-empty response produces message 2.
					handler.sendEmptyMessageDelayed(3, 20 * 1000);
					manager.addTask(new Runnable() {

						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							String account = SharedPerferenceUtil.getAccount(WriteMailAddress.this);
							params.put("username", account);
							params.put("truename", address.getName());
							params.put("mobile", address.getMobile());
							params.put("zip", address.getZip());
							params.put("address", address.getAddress());

							// The signed string lists the parameters in alphabetical key order,
							// with the same values as the posted map.
							String signMD5 = MyHttpUtil.getMD5("address=" + address.getAddress() + "&mobile="
								+ address.getMobile() + "&truename=" + address.getName() + "&username=" + account
								+ "&zip=" + address.getZip());
							params.put("sign", signMD5);
							String result = MyHttpUtil.doPost(getString(R.string.ip).concat(
								getString(R.string.add_address)), params);
							// An empty response sends nothing, so only the timeout ends the
							// progress dialog.
							if (!TextUtils.isEmpty(result)) {
								Log.i("Tag", result);
								ResultInfo info = JSONParser.getResult(result);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = info;
								handler.sendMessage(msg);
							}
						}
					});
				} else {
					// Without a network no progress dialog is started, so only the toast is shown.
					handler.sendEmptyMessage(1);
				}
				break;
			case R.id.back_btn:
				finish();
				break;
		}
	}
}
