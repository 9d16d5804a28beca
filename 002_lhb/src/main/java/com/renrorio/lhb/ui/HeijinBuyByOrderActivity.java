/*
 * Lets the user enter a purchase amount for the account product passed in the "info" extra and
 * checks it against the product's limits. It then places an order on the server and, when "type"
 * is 1, fetches mpos payment data and hands it to PayByMpos. Network calls run as tasks on the
 * inherited manager. The worker thread fills info and mposPayBean before posting the matching
 * handler message, and the handler is the only place the UI is updated. The mpos step runs only
 * after the order reply comes back with an empty msg, and the payment outcome arrives in
 * onActivityResult.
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
import com.renrorio.lhb.model.HeijinAccountBean;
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

public class HeijinBuyByOrderActivity extends StsActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title, hint_tv;
	private EditText amount_tv;
	private Button buy_btn;

	/**
	 * Route from the "type" extra, 0 when the extra is missing; only 1 adds the mpos step after
	 * the order is placed.
	 */
	private int type;
	/**
	 * Trimmed text of the amount field, set by checkInfo and reused by the order request and its
	 * sign.
	 */
	private String amount;
	private HeijinAccountBean accountInfo;
	/**
	 * Order reply parsed on the worker thread; a non-empty msg means failure, and outOrderId keys
	 * the mpos request.
	 */
	private OrderInfo info;
	private MposPayBean mposPayBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_buy_by_order);
		init();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		type = intent.getIntExtra("type", 0);
		// Requires extras holding a HeijinAccountBean under "info", because the hint below reads
		// from it right away.
		accountInfo = (HeijinAccountBean) bundle.getSerializable("info");
		hint_tv.setText(accountInfo.getMinAmountSingle() + "起购，理财周期"
				+ accountInfo.getMinTime() + "天");
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);

		amount_tv = (EditText) findViewById(R.id.heijin_buy_by_card_amount);
		hint_tv = (TextView) findViewById(R.id.heijin_buy_by_card_hint);
		buy_btn = (Button) findViewById(R.id.heijin_buy_btn);

		title.setText("确认信息");
		back.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
	}

	/**
	 * Message codes: 1 no network, 2 order reply parsed, 3 order request still unanswered after 20
	 * seconds, 4 mpos data parsed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so the "network slow" toast does not appear after a
				// reply has already arrived.
				removeMessages(3);
				if (!TextUtils.isEmpty(info.getMsg())) {
					// 下单失败
					showToast(info.getMsg());
				} else {
					// 判断是余额购买还是mpos购买
					switch (type) {
					case 0:
						break;
					case 1:
						getMposSignData();
						break;
					}
				}
				break;
			case 3:
				// Reached when no message 2 came within 20 seconds, for example when doPost
				// returned an empty result and nothing was posted.
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 4:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					// 调起支付
					PayByMpos pay = new PayByMpos(HeijinBuyByOrderActivity.this);
					pay.pay(mposPayBean);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.heijin_buy_btn:
			if (checkInfo()) {
				getOrderInfo();
			}
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when the amount parses, reaches the single-purchase minimum, is a multiple
	 * of 100 and stays within whichever positive limit applies. Each failing case shows its own
	 * toast.
	 */
	private boolean checkInfo() {
		boolean valid = false;
		amount = amount_tv.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			showToast("金额不能为空");
		} else {
			double num, minAmountSingle, maxAmountSingle, maxAmountTotal;
			try {
				// All four values are parsed in one try, so a bad limit string in the account bean
				// also produces the format toast.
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
				// With both limits positive, the smaller one is the cap. For example, single 5000
				// and total 3000 make 3000 the cap, so 3500 is rejected.
				if ((maxAmountSingle > 0) && (maxAmountTotal > 0)) {// 有总额度和单笔额度限制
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
				} else if ((maxAmountSingle < 0) && (maxAmountTotal > 0)) {// 有总额度限制
					if (num > maxAmountTotal) {
						showToast("金额须小于" + maxAmountTotal);
					} else {
						valid = true;
					}
				} else if ((maxAmountSingle > 0) && (maxAmountTotal < 0)) {// 有单笔额度限制
					if (num > maxAmountSingle) {
						showToast("金额须小于" + maxAmountSingle);
					} else {
						valid = true;
					}

				} else {// 没有额度限制
					// Every other combination, including a limit of exactly zero, leaves the
					// amount uncapped.
					valid = true;
				}
			}
		}

		return valid;
	}

	public void getOrderInfo() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20000L);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(HeijinBuyByOrderActivity.this);
					params.put("username", account);
					params.put("amount", amount);
					params.put("mobile", "");
					// The sign is the MD5 of the signed fields in alphabetical key order; the
					// empty mobile value is sent but not signed.
					String sign = MyHttpUtil.getMD5("amount=" + amount
							+ "&username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.heijin_buy_order)),
							params);
					if (!TextUtils.isEmpty(result)) {
						// Assigned before message 2 is posted, so the handler reads this reply.
						info = JSONParser.getOrderInfo(result);
						handler.sendEmptyMessage(2);
					}

				}

			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Needs info to hold the reply of a successful getOrderInfo, since its outOrderId is sent and
	 * signed.
	 */
	private void getMposSignData() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");// 2代表mpos
					params.put("orderid", info.getOutOrderId());
					String sign = MyHttpUtil.getMD5("orderid="
							+ info.getOutOrderId() + "&pay_type=2");
					params.put("sign", sign);
					// This URL is the get_sign_data string alone, without the ip prefix that the
					// order request uses.
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					Log.i("Tag", info.getOutOrderId() + "result=" + result);
					// An empty result posts nothing, and no timeout is pending for this request.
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

	/**
	 * Only result code 100 with data, followed by an NLResult code of 6000 with data, is examined
	 * further; every other outcome passes without a message.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理newland mpos返回结果
		// 会在此处，对支付结果进行处理
		if (resultCode == 100 && data != null) {
			NLResult rslt = (NLResult) data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());
			if (rslt.getResultCode() == 6000
					&& rslt.getData() != null) {
				ResultData rdata = rslt.getData();
				Log.d("Tag", rdata.toString());
				/**
				 * 先对支付结果数据进行验签
				 * */
				boolean vrslt = SignUtils
						.verifySignData(
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB",
								rdata, rslt.getSignData());
				if (vrslt) {
					Log.d("Tag", "验签成功");
					// This OrderInfo is the payment library's class, not the app's model of the
					// same name; other ResultData types are only logged.
					if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
						Log.d("Tag", "子类");
						String orderStatus = ((com.newland.jsums.paylib.model.OrderInfo) rdata)
								.getOrderStatus();
						// Only status "1" counts as paid. CLEAR_TOP returns to an existing
						// HeijinAccountActivity and removes the activities above it, while other
						// statuses show nothing.
						if ("1".equals(orderStatus)) {
							// 支付成功
							showToast("支付成功");
							Intent intent = new Intent(
									HeijinBuyByOrderActivity.this,
									HeijinAccountActivity.class);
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
