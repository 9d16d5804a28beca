/*
 * Lets a user confirm which POS terminal to request and where it should be mailed, then posts that
 * request to the server. onCreate reads the account and two amounts from the launching intent,
 * builds the spinner choices from them, and loads saved addresses on a background task. The
 * handler then shows the first saved address, or a prompt to add one. Child activities for adding
 * or picking an address return a result that replaces the current one. The confirm button posts
 * the request on a new thread, and every server round trip is capped by a 20-second timeout
 * message that the reply branches cancel.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeijinGetPosAffirmInfo extends NeedRefreshStsActivity implements OnClickListener {
	private ImageView back_btn;
	private TextView title_tv;
	private Spinner spinner;
	private TextView editAddress_tv;
	private LinearLayout haveAddress_ll;
	private TextView consigneeName_tv;
	private TextView consigneePhone_tv;
	private TextView consigneeCode_tv;
	private TextView consigneeAddress_tv;
	private TextView otherAddress_tv;
	private Button affirm_btn;
	private ArrayAdapter<String> adapter;

	private ResultInfo info;

	private String account;

	/**
	 * Server value for the chosen terminal: "1" for the first entry of the two-option list, "2"
	 * otherwise. It starts at "2" so that a request sent before any selection callback matches the
	 * single-option list.
	 */
	private String posType = "2";
	private List<AddressInfo> addressList;
	private String[] selects;
	/**
	 * Address sent with the request. It stays null until a saved address loads or a child activity
	 * returns one, and confirm refuses to post while it is null.
	 */
	private AddressInfo address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_getpos_affirm_info);
		account = SharedPerferenceUtil.getAccount(this);
		// getIntentData must run before init, because setSelectEvent builds the spinner adapter
		// from selects.
		getIntentData();
		init();
		getAddress();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		double heijinAmount = intent.getDoubleExtra("heijin", 0);
		double accountAmount = intent.getDoubleExtra("account", 0);
		Log.i("Tag", heijinAmount + "");
		// Both amounts default to 0 when missing, so an intent without extras gives 0 >= 0 and
		// offers both options. With heijin 5000 and account 3000 the check fails and only the
		// second option remains.
		if (accountAmount >= heijinAmount) {
			selects = new String[] { "银联黑金POS", "银联铂金POS" };
		} else {
			selects = new String[] { "银联铂金POS" };
		}
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		spinner = (Spinner) findViewById(R.id.heijin_getpos_affirm_select);
		editAddress_tv = (TextView) findViewById(R.id.heijin_getpos_affirm_edit_address_tv);
		haveAddress_ll = (LinearLayout) findViewById(R.id.heijin_getpos_affirm_have_address_ll);
		consigneeName_tv = (TextView) findViewById(R.id.heijin_getpos_affirm_consignee_name_tv);
		consigneePhone_tv = (TextView) findViewById(R.id.heijin_getpos_affirm_consignee_phone_tv);
		consigneeCode_tv = (TextView) findViewById(R.id.heijin_getpos_affirm_consignee_code_tv);
		consigneeAddress_tv = (TextView) findViewById(R.id.heijin_getpos_affirm_consignee_address_tv);
		otherAddress_tv = (TextView) findViewById(R.id.heijin_getpos_affirm_other_address_tv);
		affirm_btn = (Button) findViewById(R.id.heijin_getpos_affirm_btn);

		title_tv.setText("确认信息");
		back_btn.setOnClickListener(this);
		editAddress_tv.setOnClickListener(this);
		otherAddress_tv.setOnClickListener(this);
		affirm_btn.setOnClickListener(this);
		setSelectEvent();
	}

	private void setSelectEvent() {
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, selects);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 maps to "1" only when the list holds both options; in the
				// single-option list, position 0 is the other terminal and maps to "2".
				if (arg2 == 0 && selects[0] == "银联黑金POS") {
					posType = "1";
				} else {
					posType = "2";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void getAddress() {
		// With no network nothing is requested and no message is posted, so the address panels
		// keep their layout defaults.
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Message 4 is a 20-second timeout that message 2 removes. It only fires when the call
			// hangs or returns empty text, because an empty result posts nothing.
			handler.sendEmptyMessageDelayed(4, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.list_address)),
							params);
					if (!TextUtils.isEmpty(result)) {
						// Written on the worker thread and read in the handler once message 2 is
						// delivered.
						addressList = JSONParser.getAddress(result);
						handler.sendEmptyMessage(2);
					}

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.heijin_getpos_affirm_edit_address_tv:
			intent.setClass(this, WriteMailAddress.class);
			// Request code 101 marks the add-address path, which onActivityResult uses to reveal
			// the address panel.
			intent.putExtra("from", 0);
			startActivityForResult(intent, 101);
			break;

		case R.id.heijin_getpos_affirm_other_address_tv:
			intent.setClass(this, AddressManageActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, 100);
			break;

		case R.id.heijin_getpos_affirm_btn:
			// Posting requires an address; otherwise the user is prompted to fill one in.
			if (address != null) {
				getPost();
			} else {
				showToast("请填写邮寄地址！");
			}
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	private void getPost() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Unlike the address load, this uses a plain thread rather than manager, and the same
			// timeout message 4 guards it.
			handler.sendEmptyMessageDelayed(4, 20 * 1000);
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					params.put("truename", address.getName());
					params.put("mobile", address.getMobile());
					params.put("zip", address.getZip());
					params.put("address", address.getAddress());
					params.put("get_type", "blackgold");
					params.put("vpos_type", posType);
					// The signed string lists every posted pair with keys in alphabetical order.
					// Any change to the parameter map therefore needs the same change here, or the
					// sign stops matching the data.
					String sign = MyHttpUtil.getMD5("address=" + address.getAddress() + "&get_type=blackgold"
							+ "&mobile=" + address.getMobile() + "&truename=" + address.getName() + "&username="
							+ account + "&vpos_type=" + posType + "&zip=" + address.getZip());
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getString(R.string.pt_free_post)), params);
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getResult(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		} else {
			// Offline, message 1 only shows a toast; no dialog was started, so none needs
			// stopping.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created with no looper argument, so it runs on the activity's creating thread; all view
	 * updates for background results happen here. Message 1 means offline, 2 means addresses
	 * loaded, 3 means the request was answered, and 4 is the timeout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;

			case 2:
				stopProgressDialog();
				removeMessages(4);
				if (addressList != null && addressList.size() > 0) {
					// Only the first saved address is used as the default.
					address = addressList.get(0);
					haveAddress_ll.setVisibility(View.VISIBLE);
					editAddress_tv.setVisibility(View.GONE);
					consigneeName_tv.setText(address.getName());
					consigneePhone_tv.setText(address.getMobile());
					consigneeCode_tv.setText(address.getZip());
					consigneeAddress_tv.setText(address.getAddress());
				} else {
					haveAddress_ll.setVisibility(View.GONE);
					editAddress_tv.setVisibility(View.VISIBLE);
				}
				break;

			case 3:
				stopProgressDialog();
				removeMessages(4);
				// Both branches show the server message, but only code 0 moves on to
				// HeijinAccountActivity. FLAG_ACTIVITY_CLEAR_TOP then clears the activities above
				// an existing instance of it in the task, this screen included.
				if (info.getCode() != 0) {
					showToast(info.getMsg());
				} else {
					showToast(info.getMsg());
					Intent intent = new Intent(HeijinGetPosAffirmInfo.this, HeijinAccountActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;

			case 4:
				stopProgressDialog();
				// The dialog closes, but the running request is not cancelled, so a late reply can
				// still post message 2 or 3 afterward.
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replaces the address; a cancelled child leaves the previous one in place.
		if (resultCode == RESULT_OK) {
			address = (AddressInfo) data.getExtras().getSerializable("address");
			switch (requestCode) {
			// 选择地址
			case 100:
				// Picked from the address list: only the texts change, and panel visibility is
				// left as it was.
				consigneeName_tv.setText(address.getName());
				consigneePhone_tv.setText(address.getMobile());
				consigneeCode_tv.setText(address.getZip());
				consigneeAddress_tv.setText(address.getAddress());
				break;
			// 新增地址
			case 101:
				// A new address also swaps the add prompt for the filled panel, which covers the
				// case where no saved address existed.
				haveAddress_ll.setVisibility(View.VISIBLE);
				editAddress_tv.setVisibility(View.GONE);
				consigneeName_tv.setText(address.getName());
				consigneePhone_tv.setText(address.getMobile());
				consigneeCode_tv.setText(address.getZip());
				consigneeAddress_tv.setText(address.getAddress());
				break;
			}
		}
	}

	@Override
	public void refresh() {
		// Reloads the address list, which again replaces address with the first saved entry.
		getAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}

}
