/*
 * Shows the goods being bought together with a delivery address, and on confirm passes both to
 * MallGoodsBuyActivity. The goods arrive in the serializable "goods_list" extra. The address list
 * is fetched through manager.addTask, and its first entry becomes the selected address, which the
 * handler displays on the UI thread. A 20-second delayed message 101 serves as a timeout and is
 * removed when the list arrives. Edited or chosen addresses come back through onActivityResult,
 * and a finished purchase (request 102, RESULT_OK) is passed upward with setResult before this
 * screen closes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallBuyAdapter;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.MallBuyInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认收货信息
 */
public class MallConfirmInfoActivity extends StsActivity implements
		View.OnClickListener {

	private LinearLayout mall_confirm_info_no_address, mall_confirm_info_have_address;// 无地址/有地址时的view
	
	private TextView mall_confirm_info_consignee_name,// 收货人名字
			mall_confirm_info_consignee_phone, // 收货人手机号
			mall_confirm_info_consignee_code, // 收货人邮政编码
			mall_confirm_info_consignee_address; // 收货人地址

	/**
	 * Not used here except to pass it on unchanged to MallGoodsBuyActivity.
	 */
	private int from;

	private List<MallBuyInfo> buyGoodsList;
	/**
	 * The currently selected address; while it is null, confirm only shows a toast.
	 */
	private AddressInfo addressInfo;
	/**
	 * Raw list from the server, written by the background task and read in handleMessage case 1.
	 */
	private List<AddressInfo> list;
	
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Cancels the pending timeout so the slow-network toast does not appear after a
				// successful load.
				this.removeMessages(101);
				// A null or empty list shows the no-address view and leaves addressInfo as it was.
				if (list != null && list.size() > 0) {
					addressInfo = list.get(0);
					mall_confirm_info_have_address.setVisibility(View.VISIBLE);
					mall_confirm_info_no_address.setVisibility(View.GONE);
					mall_confirm_info_consignee_name.setText(addressInfo
							.getName());
					mall_confirm_info_consignee_phone.setText(addressInfo
							.getMobile());
					mall_confirm_info_consignee_code.setText(addressInfo
							.getZip());
					mall_confirm_info_consignee_address.setText(addressInfo
							.getAddress());
				} else {
					mall_confirm_info_have_address.setVisibility(View.GONE);
					mall_confirm_info_no_address.setVisibility(View.VISIBLE);
				}
				break;

			case 100:
				// 网络不可用的话，就弹出Toast提示用户。
				showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				break;
			case 101:
				showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b");
				break;
			default:
				break;
			}
			// Runs after every message, including the timeout and the no-network case, so each
			// path closes the progress dialog.
			stopProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mall_confirm_info);

		Intent intent = this.getIntent();
		// Unchecked cast from the serializable extra; the same list is later put back under the
		// same key for MallGoodsBuyActivity.
		this.buyGoodsList = (List<MallBuyInfo>) intent.getExtras()
				.getSerializable("goods_list");// 商品列表
		this.from = intent.getIntExtra("from", 0);

		// initView must run before getAddress, because the handler writes to the views it looks
		// up, and after buyGoodsList is set, because the adapter uses it.
		this.initView();
		this.setEvent();
		this.getAddress();
	}

	private void initView() {

		TextView title = (TextView) this.findViewById(R.id.title_tv);
		ListView mall_confirm_info_goodslist = (ListView) this
				.findViewById(R.id.mall_confirm_info_goodslist);
		this.mall_confirm_info_no_address = (LinearLayout) this
				.findViewById(R.id.mall_confirm_info_no_address);
		this.mall_confirm_info_have_address = (LinearLayout) this
				.findViewById(R.id.mall_confirm_info_have_address);

		this.mall_confirm_info_consignee_name = (TextView) this
				.findViewById(R.id.mall_confirm_info_consignee_name);
		this.mall_confirm_info_consignee_phone = (TextView) this
				.findViewById(R.id.mall_confirm_info_consignee_phone);
		this.mall_confirm_info_consignee_code = (TextView) this
				.findViewById(R.id.mall_confirm_info_consignee_code);
		this.mall_confirm_info_consignee_address = (TextView) this
				.findViewById(R.id.mall_confirm_info_consignee_address);

		title.setText("\u786e\u8ba4\u4fe1\u606f");

		MallBuyAdapter adapter = new MallBuyAdapter(this.buyGoodsList);
		mall_confirm_info_goodslist.setAdapter(adapter);
		Utility.setListViewHeightBasedOnChildren(mall_confirm_info_goodslist);
	}

	private void setEvent() {

		this.findViewById(R.id.back_btn).setOnClickListener(this);
		this.findViewById(R.id.mall_confirm_info_edit_address)
				.setOnClickListener(this);
		this.findViewById(R.id.mall_confirm_info_other_address)
				.setOnClickListener(this);
		this.findViewById(R.id.mall_confirm_info_confirm).setOnClickListener(
				this);
	}
	
	private void getAddress() {
		
		if (this.isNetworkConnected(this)) {
			this.startProgressDialog();
			// Example: if no response arrives within 20000 ms, message 101 shows a toast and stops
			// the dialog; a reply that comes later still sends message 1 and fills the views.
			this.handler.sendEmptyMessageDelayed(101, 20 * 1000);		
				
			this.manager.addTask(new Runnable() {				
					
				@Override
				public void run() {
					
					Map<String, String> params = new HashMap<String, String>();
					String username = SharedPerferenceUtil.getAccount(MallConfirmInfoActivity.this);
					params.put("username", username);
					StringBuilder builder = new StringBuilder();
					builder.append("username=").append(username);
					// The sign is computed over "username=" followed by the account, matching the
					// posted parameter.
					String sign = MyHttpUtil.getMD5(builder.toString());
					params.put("sign", sign);
					
					String url = MallConfirmInfoActivity.this.getString(R.string.ip).concat(MallConfirmInfoActivity.this.getString(R.string.list_address));
					String jsonStr = MyHttpUtil.doPost(url, params);
					// An empty response sends no message, so only the timeout closes the progress
					// dialog in that case.
					if (!TextUtils.isEmpty(jsonStr)) {
						
						Log.i("Tag", "address_list=" + jsonStr);
						MallConfirmInfoActivity.this.list = JSONParser.getAddress(jsonStr);
						MallConfirmInfoActivity.this.handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			this.handler.sendEmptyMessage(100);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.mall_confirm_info_edit_address:
			intent.setClass(this, WriteMailAddress.class);
			intent.putExtra("from", 0);
			// Request 101 opens WriteMailAddress with from 0; request 100 below opens
			// AddressManageActivity with from 1; both return an "address" extra.
			this.startActivityForResult(intent, 101);
			break;
		case R.id.mall_confirm_info_other_address:
			intent.setClass(this, AddressManageActivity.class);
			intent.putExtra("from", 1);
			this.startActivityForResult(intent, 100);
			break;
		case R.id.mall_confirm_info_confirm:
			if (this.addressInfo != null) {

				intent.setClass(this, MallGoodsBuyActivity.class);
				// Joined as name|mobile|address|zip; String.valueOf turns a null name into "null".
				intent.putExtra("address_info", new StringBuilder(
						String.valueOf(this.addressInfo.getName())).append("|")
						.append(this.addressInfo.getMobile()).append("|")
						.append(this.addressInfo.getAddress()).append("|")
						.append(this.addressInfo.getZip()).toString());
				intent.putExtra("from", this.from);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods_list",
						(Serializable) this.buyGoodsList);
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 102);
			} else {
				
				this.showToast("\u8bf7\u9009\u62e9\u90ae\u5bc4\u5730\u5740");
			}

			break;

		case R.id.back_btn:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Fills the text views but, unlike case 101, leaves the visibility of the two address
			// layouts unchanged.
			case 100:
				this.addressInfo = (AddressInfo) data.getExtras()
						.getSerializable("address");
				this.mall_confirm_info_consignee_name.setText(this.addressInfo
						.getName());
				this.mall_confirm_info_consignee_phone
						.setText(this.addressInfo.getMobile());
				this.mall_confirm_info_consignee_code.setText(this.addressInfo
						.getZip());
				this.mall_confirm_info_consignee_address
						.setText(this.addressInfo.getAddress());

				break;

			case 101:
				this.addressInfo = (AddressInfo) data.getExtras()
						.getSerializable("address");
				this.mall_confirm_info_have_address.setVisibility(View.VISIBLE);
				this.mall_confirm_info_no_address.setVisibility(View.GONE);
				this.mall_confirm_info_consignee_name
						.setText(this.addressInfo.getName());
				this.mall_confirm_info_consignee_phone
						.setText(this.addressInfo.getMobile());
				this.mall_confirm_info_consignee_code
						.setText(this.addressInfo.getZip());
				this.mall_confirm_info_consignee_address
						.setText(this.addressInfo.getAddress());
				break;

			case 102:
				// Tells the caller the purchase finished, then closes this screen.
				this.setResult(RESULT_OK);
				this.finish();
				break;

			default:
				break;
			}

		}
	}
}
