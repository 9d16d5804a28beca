/*
 * Confirms a POS claim. It chooses the POS type from the amounts passed in, loads the user's saved
 * mailing addresses, and posts the claim with the selected address. Address loading runs on the
 * task manager and reports with message 2. The claim runs on its own thread and reports with
 * message 3. Both requests use message 4 as a 20-second timeout, removed when their result
 * arrives. The address comes from the first saved address or from the result of the two address
 * screens, and it must be non-null before the claim is sent.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class BojinGetPosAffirmInfo extends NeedRefreshStsActivity implements
		OnClickListener {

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
	private AddressInfo address;
	private List<AddressInfo> addressList;
	/**
	 * Username taken from shared preferences, not the double "account" extra read in
	 * getIntentData.
	 */
	private String account;
	/**
	 * POS type code sent as vpos_type; the spinner listener sets it to "1" or "2".
	 */
	private String posType = "2";
	/**
	 * Spinner options; these must exist before init, because setSelectEvent builds the adapter
	 * from them.
	 */
	private String[] selects;
	private ResultInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bojin_getpos_affirm_info);
		account = SharedPerferenceUtil.getAccount(this);
		// Must run before init so that selects is filled when the adapter is created.
		getIntentData();
		init();
		getAddress();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		double heijin = intent.getDoubleExtra("heijin", 0);
		// This local shadows the username field. Example: heijin 2000 and total 2500 offer both
		// POS options; a total of 1500 offers only the bojin option.
		double account = intent.getDoubleExtra("account", 0);
		Log.i("Tag", "" + heijin);
		if (account >= heijin) {
			selects = new String[] { "银联黑金POS", "银联铂金POS" };
		} else {
			selects = new String[] { "银联铂金POS" };
		}
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		spinner = (Spinner) findViewById(R.id.bojin_getpos_affirm_select);
		editAddress_tv = (TextView) findViewById(R.id.bojin_getpos_affirm_edit_address_tv);
		haveAddress_ll = (LinearLayout) findViewById(R.id.bojin_getpos_affirm_have_address_ll);
		consigneeName_tv = (TextView) findViewById(R.id.bojin_getpos_affirm_consignee_name_tv);
		consigneePhone_tv = (TextView) findViewById(R.id.bojin_getpos_affirm_consignee_phone_tv);
		consigneeCode_tv = (TextView) findViewById(R.id.bojin_getpos_affirm_consignee_code_tv);
		consigneeAddress_tv = (TextView) findViewById(R.id.bojin_getpos_affirm_consignee_address_tv);
		otherAddress_tv = (TextView) findViewById(R.id.bojin_getpos_affirm_other_address_tv);
		affirm_btn = (Button) findViewById(R.id.bojin_getpos_affirm_btn);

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
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 maps to "1" only when the heijin option is listed first; with the
				// single bojin option, posType stays "2".
				if (position == 0 && selects[0] == "银联黑金POS") {
					posType = "1";
				} else {
					posType = "2";
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void getAddress() {
		// With no connection nothing is requested, and the address block keeps its layout state.
		if (isNetworkConnected(this)) {
			this.startProgressDialog();
			// 向主Handler发延时消息，进行网络链接超时的处理
			handler.sendEmptyMessageDelayed(4, 20000L);
			manager.addTask(new Runnable() {
				@Override
				public void run() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);

					// The sign covers only the username pair that is posted.
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.list_address)), params);
					if (!TextUtils.isEmpty(result)) {
						// Written on the background thread and read by the handler after message
						// 2.
						addressList = JSONParser.getAddress(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} 
	}

	@Override
	public void onClick(View v) {
		// A single empty intent is reused; each case sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.bojin_getpos_affirm_edit_address_tv:
			intent.setClass(this, WriteMailAddress.class);
			intent.putExtra("from", 0);
			// Request code 101 is for writing a new address, and 100 for picking another one;
			// onActivityResult handles both.
			startActivityForResult(intent, 101);
			break;
		case R.id.bojin_getpos_affirm_other_address_tv:
			intent.setClass(this, AddressManageActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, 100);
			break;
		case R.id.bojin_getpos_affirm_btn:
			// The address is set either by the address load or by an activity result; null means
			// neither has happened yet.
			if (address != null)
				getPost();
			else
				showToast("请填写邮寄地址！");

			break;
		}
	}

	private void getPost() {
		if (isNetworkConnected(this)) {
			this.startProgressDialog();
			// 向主Handler发延时消息，进行网络链接超时的处理
			handler.sendEmptyMessageDelayed(4, 20000L);
			// Runs on a plain thread rather than the task manager, and reads address and posType
			// at the moment it runs.
			new Thread(new Runnable() {
				@Override
				public void run() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					params.put("truename", address.getName());
					params.put("mobile", address.getMobile());
					params.put("zip", address.getZip());
					params.put("address", address.getAddress());
					params.put("get_type", "ptgold");
					params.put("vpos_type", posType);

					// The signed string repeats every posted parameter in alphabetical key order,
					// joined with "&". Any change to a parameter must be made in both the map and
					// this string.
					String sign = MyHttpUtil
							.getMD5("address=" + address.getAddress()
									+ "&get_type=ptgold&mobile="
									+ address.getMobile() + "&truename="
									+ address.getName() + "&username="
									+ account + "&vpos_type=" + posType
									+ "&zip=" + address.getZip());
					params.put("sign", sign);

					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.pt_free_post)), params);
					// An empty response posts nothing, so the dialog stays until timeout message
					// 4.
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getResult(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Both request codes return the chosen address under "address"; with RESULT_OK the
			// returned intent must carry it.
			address = (AddressInfo) data.getExtras().getSerializable("address");
			switch (requestCode) {
			// Only the text is updated here; case 101 also swaps the write-address prompt for the
			// address block.
			case 100:
				consigneeName_tv.setText(address.getName());
				consigneePhone_tv.setText(address.getMobile());
				consigneeCode_tv.setText(address.getZip());
				consigneeAddress_tv.setText(address.getAddress());
				break;
			case 101:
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
		getAddress();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				BojinGetPosAffirmInfo.this.showToast("网络不可用，请检查网络");
				break;
			case 2:
				BojinGetPosAffirmInfo.this.stopProgressDialog();
				removeMessages(4);
				// The first saved address is preselected; an empty or missing list shows the
				// prompt to write one.
				if (addressList != null && addressList.size() > 0) {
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
				BojinGetPosAffirmInfo.this.stopProgressDialog();
				removeMessages(4);
				// info is set by the claim thread before message 3 is posted. Code 0 means
				// success. CLEAR_TOP then returns to an existing BojinAccountActivity and removes
				// the activities above it.
				if (info.getCode() == 0) {
					showToast(info.getMsg());
					Intent intent = new Intent(BojinGetPosAffirmInfo.this,
							BojinAccountActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					showToast(info.getMsg());
				}
				break;
			case 4:// 请求网络超时
				BojinGetPosAffirmInfo.this.stopProgressDialog();
				BojinGetPosAffirmInfo.this.showToast("网络不给力");
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
