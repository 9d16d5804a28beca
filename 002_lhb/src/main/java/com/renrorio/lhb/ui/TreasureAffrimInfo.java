/*
 * Confirmation screen for a coin purchase. It shows the goods, quantity, total price and coin
 * balance passed in the intent, loads the user's saved addresses, and submits the order with a
 * six-character payment password. Network work runs as tasks on the inherited manager, and each
 * task posts a numbered message to handler, which updates the views on the main thread. Every
 * request also arms a delayed timeout message that a successful reply cancels. A result code of 0
 * from the purchase sets RESULT_OK and closes the screen, which lets the calling buy screen close
 * as well.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.EditBuyInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureAffrimInfo extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView back_btn;

	private TextView title_tv;

	private TextView coinNum_tv, goodsName_tv, goodsNum_tv, goodsPrice_tv,
			editAddress_tv, consigneeName_tv, consigneePhone_tv,
			consigneeCode_tv, consigneeAddress_tv, otherAddress_tv;

	private EditText pwd_et;

	private LinearLayout haveAddress_ll, notHaveAddress_ll;

	private Button buy_btn;

	private String account, coinNum;

	private GoodsInfo info;

	private List<AddressInfo> list;

	/**
	 * Message codes are 1 for no network, 2 for the address list loaded, 3 for the purchase reply
	 * in obj and 4 for the twenty-second timeout. Cases 2 and 3 remove a pending 4 so that a late
	 * timeout toast does not follow a reply. If a task gets an empty response it posts nothing,
	 * and the timeout is then what ends the progress dialog.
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
				// Only the first address in the list is shown. A null or empty list switches to
				// the no-address layout and leaves the consignee texts untouched.
				if (list != null && list.size() > 0) {
					AddressInfo in = list.get(0);
					haveAddress_ll.setVisibility(View.VISIBLE);
					notHaveAddress_ll.setVisibility(View.GONE);
					consigneeName_tv.setText(in.getName());
					consigneePhone_tv.setText(in.getMobile());
					consigneeCode_tv.setText(in.getZip());
					consigneeAddress_tv.setText(in.getAddress());
				} else {
					haveAddress_ll.setVisibility(View.GONE);
					notHaveAddress_ll.setVisibility(View.VISIBLE);
				}
				break;

			case 3:
				stopProgressDialog();
				removeMessages(4);
				ResultInfo result = (ResultInfo) msg.obj;
				if (result != null) {
					showToast(result.getMsg());
					// The server message is shown whatever the code, but only code 0 counts as a
					// successful payment.
					if (result.getCode() == 0) {
						// 支付成功
						setResult(RESULT_OK);
						finish();
					}
				}

				break;

			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.treasurebi_affirm_info);

		init();

		// account must be set before getAddress(), whose task sends it as the username.
		account = SharedPerferenceUtil.getAccount(this);

		getIntentData();

		getAddress();
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);

		coinNum_tv = (TextView) findViewById(R.id.tsb_balance_tv);
		goodsName_tv = (TextView) findViewById(R.id.tsb_name_tv);
		goodsNum_tv = (TextView) findViewById(R.id.tsb_num_tv);
		goodsPrice_tv = (TextView) findViewById(R.id.tsb_price_tv);
		pwd_et = (EditText) findViewById(R.id.tsb_pwd_et);
		haveAddress_ll = (LinearLayout) findViewById(R.id.tsb_have_address_ll);
		notHaveAddress_ll = (LinearLayout) findViewById(R.id.tsb_no_have_address_ll);

		editAddress_tv = (TextView) findViewById(R.id.tsb_edit_address_tv);
		consigneeName_tv = (TextView) findViewById(R.id.tsb_consignee_name_tv);
		consigneePhone_tv = (TextView) findViewById(R.id.tsb_consignee_phone_tv);
		consigneeCode_tv = (TextView) findViewById(R.id.tsb_consignee_code_tv);
		consigneeAddress_tv = (TextView) findViewById(R.id.tsb_consignee_address_tv);
		otherAddress_tv = (TextView) findViewById(R.id.tsb_other_address_tv);
		buy_btn = (Button) findViewById(R.id.treasurebi_affirm_btn);

		// DialerKeyListener limits typing to dialer characters, and pay() then checks only that
		// the password is six characters long.
		pwd_et.setKeyListener(DialerKeyListener.getInstance());

		title_tv.setText("确认信息");

		back_btn.setOnClickListener(this);
		editAddress_tv.setOnClickListener(this);
		otherAddress_tv.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
	}

	/**
	 * 获取intent传过来的值
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// Expects a Serializable GoodsInfo under "info" and the balance string under "coinNum", as
		// TreasureBiBuyInfo puts them.
		info = (GoodsInfo) intent.getExtras().getSerializable("info");
		goodsName_tv.setText(info.getName());
		goodsPrice_tv.setText(info.getTotalPrice() + "");
		goodsNum_tv.setText(info.getNum() + "");

		coinNum = intent.getStringExtra("coinNum");
		coinNum_tv.setText(coinNum);
	}

	/**
	 * 获取收货地址列表
	 */
	private void getAddress() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// If no reply message arrives within 20 seconds, case 4 stops the dialog and shows a
			// toast.
			handler.sendEmptyMessageDelayed(4, 20000L);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);

					// The sign is the MD5 of the same username parameter written as key=value.
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);

					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.list_address)), params);
					if (!TextUtils.isEmpty(result)) {
						// list is assigned on the worker thread and is only read after message 2
						// reaches the main thread.
						list = JSONParser.getAddress(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tsb_edit_address_tv:
			Intent intent = new Intent(this, WriteMailAddress.class);
			intent.putExtra("from", 0);
			// The request code decides the handling in onActivityResult: 101 means a newly written
			// address, and 100 means one picked from the address list.
			startActivityForResult(intent, 101);
			break;
		case R.id.tsb_other_address_tv:
			Intent intent2 = new Intent(this, AddressManageActivity.class);
			intent2.putExtra("from", 1);
			startActivityForResult(intent2, 100);
			break;
		case R.id.treasurebi_affirm_btn:
			pay();
			break;
		}
	}

	/**
	 * 支付
	 */
	private void pay() {
		final String pwd = pwd_et.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast("支付密码不能为空");
			return;
		} else if (pwd.length() != 6) {
			showToast("密码格式错误，请输入6位数字");
			return;
		}

		String name = consigneeName_tv.getText().toString();
		// The consignee name is the only address field checked for presence.
		if (TextUtils.isEmpty(name)) {
			showToast("邮寄地址不能为空");
			return;
		}
		String mobile = consigneePhone_tv.getText().toString();
		String address = consigneeAddress_tv.getText().toString();
		String code = consigneeCode_tv.getText().toString();
		// The parts are joined with "|" in the order name, mobile, address, zip. For example, name
		// A, mobile 123, address B and zip 456 give "A|123|B|456".
		final String expInfo = new StringBuilder().append(name).append("|")
				.append(mobile).append("|").append(address).append("|").append(code)
				.toString();

		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(4, 20000L);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// The account is read again here instead of using the field set in onCreate.
					String ac = SharedPerferenceUtil
							.getAccount(TreasureAffrimInfo.this);
					params.put("username", ac);

					String buyInfo = EditBuyInfo.edit(info);
					params.put("buy_info", buyInfo);

					params.put("exp_info", expInfo);
					params.put("pay_pwd", pwd);
					// The signed string lists the four parameters as key=value pairs joined by "&"
					// in alphabetical key order. Any parameter added or changed above has to be
					// mirrored here.
					String sign = MyHttpUtil.getMD5("buy_info=" + buyInfo
							+ "&exp_info=" + expInfo + "&pay_pwd=" + pwd
							+ "&username=" + ac);
					params.put("sign", sign);

					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.coin_mall_buy)), params);
					if (!TextUtils.isEmpty(result)) {
						ResultInfo resultInfo = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = resultInfo;
						handler.sendMessage(msg);
					}
				}
			});
		} else {
			// Unlike getAddress, pay reports a missing network with a toast.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both requests expect the chosen AddressInfo under the "address" extra. Only 101 switches
		// to the address layout, since an address can be written while the no-address layout is
		// showing; 100 only replaces the texts.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				AddressInfo in = (AddressInfo) data.getExtras().getSerializable("address");
				haveAddress_ll.setVisibility(View.VISIBLE);
				notHaveAddress_ll.setVisibility(View.GONE);
				consigneeName_tv.setText(in.getName());
				consigneePhone_tv.setText(in.getMobile());
				consigneeCode_tv.setText(in.getZip());
				consigneeAddress_tv.setText(in.getAddress());
			} else if (requestCode == 100) {
				AddressInfo in = (AddressInfo) data.getExtras().getSerializable("address");
				consigneeName_tv.setText(in.getName());
				consigneePhone_tv.setText(in.getMobile());
				consigneeCode_tv.setText(in.getZip());
				consigneeAddress_tv.setText(in.getAddress());
			}
		}
	}

	@Override
	public void refresh() {
		// Re-fetches the address list when the base class asks for a refresh.
		getAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the inherited network-state receiver when the screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}
}
