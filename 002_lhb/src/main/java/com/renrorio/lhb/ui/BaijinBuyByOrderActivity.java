/*
 * Lets the user buy into the account with a chosen amount, checks it against the limits in the
 * BaijinAccountBean passed in the intent, and runs the payment as a chain of background requests.
 * getOrderInfo posts the order on a task from manager, and the worker stores the parsed reply in
 * info before it posts message 2. The handler then runs on the main thread and, when type is 1,
 * calls getMposSignData, whose reply in mposPayBean is handed to PayByMpos through message 4. The
 * payment result comes back in onActivityResult, which checks its signature before it reports
 * success. Fields written by the workers are read only after the matching handler message arrives.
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
import com.renrorio.lhb.model.BaijinAccountBean;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.pay.PayByMpos;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 白金理财购买
 */
public class BaijinBuyByOrderActivity extends StsActivity implements OnClickListener {

	private ImageView back;
	private TextView title;
	private TextView hint_tv;
	private EditText amount_tv;
	private Button buy_btn;
	/**
	 * Written on the worker thread in getOrderInfo and read in handler case 2 and in
	 * getMposSignData, so it must be set before either runs.
	 */
	private OrderInfo info;
	private String amount;
	private MposPayBean mposPayBean;
	private BaijinAccountBean accountInfo;
	/**
	 * Read from the intent extra "type" with a default of 0; only 1 goes on to fetch signing data
	 * after the order is created, and any other value stops after the order reply.
	 */
	private int type;

	/**
	 * Message codes: 1 means no network, 2 means the order reply arrived, 3 is the 20-second
	 * timeout, and 4 means the signing-data reply arrived.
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
				// Cancels the pending timeout so that a reply that did arrive is not also followed
				// by the slow-network toast.
				removeMessages(3);
				// A non-empty msg from the server is treated as an error and is shown instead of
				// going on with the payment.
				if (!TextUtils.isEmpty(info.getMsg())) {
					showToast(info.getMsg());
				} else {
					switch (type) {
					case 1:
						getMposSignData();
						break;
					}
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 4:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					PayByMpos pay = new PayByMpos(BaijinBuyByOrderActivity.this);
					pay.pay(mposPayBean);
				}
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_buy_by_card);
		init();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		type = intent.getIntExtra("type", 0);
		// The intent must carry extras with a serializable "info" entry, because the hint text and
		// checkInfo both read its limits.
		accountInfo = (BaijinAccountBean) bundle.getSerializable("info");
		hint_tv.setText(accountInfo.getMinAmountSingle() + "起购，理财周期"
				+ accountInfo.getMinTime() + "天");
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amount_tv = (EditText) findViewById(R.id.pt_buy_by_card_amount);
		hint_tv = (TextView) findViewById(R.id.pt_buy_by_card_hint);
		buy_btn = (Button) findViewById(R.id.pt_buy_btn);
		title.setText("确认信息");
		back.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pt_buy_btn:
			if (checkInfo()) {
				getOrderInfo();
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Checks the amount against the bean's limits and toasts the first rule it breaks. Example:
	 * with min 1000, maxSingle 50000 and maxTotal 20000, the smaller cap of 20000 applies, so
	 * 25000 fails and 15000 passes. 150.5 fails the multiple-of-100 test because 150.5 % 100 is
	 * 50.5. A negative limit means that side is uncapped. If either limit is exactly 0, only the
	 * final else matches, so no upper cap is applied.
	 */
	private boolean checkInfo() {
		boolean valid = false;
		// Stored in the field because the worker in getOrderInfo sends this exact string.
		amount = amount_tv.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			showToast("金额不能为空");
		} else {
			double num, minAmountSingle, maxAmountSingle, maxAmountTotal;
			try {
				num = Double.parseDouble(amount);
				minAmountSingle = Double.parseDouble(accountInfo
						.getMinAmountSingle());
				maxAmountSingle = Double.parseDouble(accountInfo
						.getMaxAmountSingle());
				maxAmountTotal = Double.parseDouble(accountInfo
						.getMaxAmountTotal());
			} catch (NumberFormatException e) {
				showToast("金额格式不正确");
				return false;
			}
			if (num < minAmountSingle) {
				showToast("购买金额小于起购余额，请重新输入");
			} else if (num % 100 != 0) {
				showToast("金额须为100的整数倍");
			} else {
				if (maxAmountSingle > 0 && maxAmountTotal > 0) {
					if (maxAmountSingle <= maxAmountTotal) {
						if (num > maxAmountSingle) {
							showToast("金额须小于" + maxAmountSingle);
						} else {
							valid = true;
						}

					} else {
						if (num > maxAmountTotal) {
							showToast("金额须小于" + maxAmountTotal);
						} else {
							valid = true;
						}
					}

				} else if (maxAmountSingle < 0 && maxAmountTotal > 0) {
					if (num > maxAmountTotal) {
						showToast("金额须小于" + maxAmountTotal);
					} else {
						valid = true;
					}
				} else if (maxAmountSingle > 0 && maxAmountTotal < 0) {
					if (num > maxAmountSingle) {
						showToast("金额须小于" + maxAmountSingle);
					} else {
						valid = true;
					}
				} else {
					valid = true;
				}
			}
		}
		return valid;
	}

	public void getOrderInfo() {
		if (isNetworkConnected(BaijinBuyByOrderActivity.this)) {
			startProgressDialog();
			// Closes the progress dialog after 20 s unless handler case 2 removes this message
			// first.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BaijinBuyByOrderActivity.this);
					params.put("username", account);
					params.put("amount", amount);
					params.put("mobile", "");
					// The signed string lists amount and username in alphabetical key order;
					// mobile is sent but left out of the signature.
					String s = "amount=" + amount + "&username=" + account;
					String sign = MyHttpUtil.getMD5(s);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.pt_order)), params);
					// When the reply is empty no message is posted, so the dialog stays open until
					// the timeout message closes it.
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getOrderInfo(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private void getMposSignData() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					// Uses the order id from the reply of getOrderInfo, so this must run after
					// handler case 2 has read info.
					params.put("orderid", info.getOutOrderId());
					String s = "orderid=" + info.getOutOrderId() + "&pay_type="
							+ 2;
					String sign = MyHttpUtil.getMD5(s);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					Log.i("Tag", info.getOutOrderId() + "result=" + result);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(4);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 with a data intent is handled; the payment result is read from the
		// parcelable extra "result".
		if (resultCode == 100 && data != null) {
			NLResult rslt = data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());
			// Only result code 6000 with non-null data goes on to the signature check; every other
			// outcome does nothing.
			if (rslt.getResultCode() == 6000 && rslt.getData() != null) {
				ResultData rdata = rslt.getData();
				Log.d("Tag", rdata.toString());
				String pubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB";
				// Verifies the returned signature over rdata with the embedded public key, and
				// success is reported only if this passes.
				boolean isPass = SignUtils.verifySignData(pubkey, rdata,
						rslt.getSignData());
				if (isPass) {
					Log.d("Tag", "验签成功");
					if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
						Log.d("Tag", "子类");
						// Only order status "1" counts as paid; any other status leaves the screen
						// unchanged without a message.
						if ("1".equals(((com.newland.jsums.paylib.model.OrderInfo) rdata)
								.getOrderStatus())) {
							showToast("支付成功");
							Intent intent = new Intent(this,
									BaijinAccountActivity.class);
							// CLEAR_TOP finishes every activity above an existing
							// BaijinAccountActivity, including this one, so the user lands back on
							// the account screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				} else {
					showToast("验签失败");
				}
			}
		}
	}

}
