/*
 * Lets the user buy into a product from a non-balance source: it validates an amount against the
 * limits in the HeijinAccountBean passed in the intent, requests an order, then starts either an
 * mpos payment (type 1) or a UnionPay payment (type 2). Network work is handed to the inherited
 * manager as Runnables that store results in the shared fields info and mposPayBean and then post
 * a message number to handler. The handler chains the steps: message 2 (order ready) triggers the
 * signing request, and messages 4 and 5 launch the matching payment. Payment outcomes come back
 * through onActivityResult.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 非可用余额购买界面
 * 
 */
public class BojinBuyByOrderActivity extends StsActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title;
	private EditText amount_tv;
	private TextView hint_tv;
	private Button buy_btn;
	/**
	 * Supplies the purchase limits as strings; checkInfo parses them as doubles, and onCreate uses
	 * two of them for the hint text.
	 */
	private HeijinAccountBean accountInfo;
	private String amount;
	/**
	 * Written by the order request, then read by message 2 and by both signing requests, which
	 * need its outer order id.
	 */
	private OrderInfo info;
	/**
	 * Filled by whichever signing request ran; message 4 reads it for mpos and message 5 for its
	 * UnionPay tn.
	 */
	private MposPayBean mposPayBean;
	/**
	 * Keeps its last value, so a pay_result other than success, fail or cancel shows whatever text
	 * was set before, which starts empty.
	 */
	private String msg = "";
	private String tn;
	/**
	 * Set to 10 in onActivityResult once a UnionPay result is handled.
	 */
	private int type;// 1为mpos支付，2为银联支付

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bojin_buy_by_order);
		init();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		type = intent.getIntExtra("type", 0);
		// Throws if the intent has no extras, because bundle would be null.
		accountInfo = (HeijinAccountBean) bundle.getSerializable("info");
		hint_tv.setText(accountInfo.getMinAmountSingle() + "起购，理财周期"
				+ accountInfo.getMinTime() + "天");
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amount_tv = (EditText) findViewById(R.id.bojin_buy_by_card_amount);
		hint_tv = (TextView) findViewById(R.id.bojin_buy_by_card_hint);
		buy_btn = (Button) findViewById(R.id.bojin_buy_btn);

		title.setText("确认信息");
		back.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bojin_buy_btn:
			// Re-read because onActivityResult may have changed type to 10, which would otherwise
			// stop message 2 from starting any payment.
			type = getIntent().getIntExtra("type", 0);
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
	 * Returns true only if the amount is non-empty, parses, is at least the minimum, is a multiple
	 * of 100 and is within the applicable upper limit; each failure shows one toast.
	 */
	private boolean checkInfo() {
		boolean flag = false;
		amount = amount_tv.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			showToast("金额不能为空");
		} else {
			// All three limits are parsed inside the try, so a bad limit string also produces the
			// format toast.
			double num, min_single, max_single, max_total;
			try {
				num = Double.parseDouble(amount);
				min_single = Double.parseDouble(accountInfo
						.getMinAmountSingle());
				max_single = Double.parseDouble(accountInfo
						.getMaxAmountSingle());
				max_total = Double
						.parseDouble(accountInfo.getMaxAmountTotal());
			} catch (NumberFormatException e) {
				showToast("金额格式不正确");
				return flag;
			}
			if (num < min_single) {
				showToast("购买金额小于起购余额，请重新输入");
			} else if (num % 100 != 0) {
				showToast("金额须为100的整数倍");
			} else {
				// With both limits positive, the smaller one applies: with max_single 50000 and
				// max_total 20000, an amount of 30000 is rejected against 20000. A limit of
				// exactly 0 matches no branch, so no upper check is made.
				if (max_single > 0 && max_total > 0) {
					if (max_single <= max_total) {
						if (num > max_single) {
							showToast("金额须小于" + max_single);
							return flag;
						}
					} else if (num > max_total) {
						showToast("金额须小于" + max_total);
						return flag;
					}
				} else if (max_single < 0 && max_total > 0) {
					if (num > max_total) {
						showToast("金额须小于" + max_total);
						return flag;
					}
				} else if (max_single > 0 && max_total < 0) {
					if (num > max_single) {
						showToast("金额须小于" + max_single);
						return flag;
					}
				}
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Created on the activity's thread, so messages from the network tasks are handled there: 1
	 * means no network, 2 order loaded, 3 order timeout, 4 mpos data ready, 5 UnionPay tn ready.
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
				// Cancels the 20-second timeout posted by getOrderInfo so the "network weak" toast
				// does not follow a real reply.
				removeMessages(3);
				if (!TextUtils.isEmpty(info.getMsg())) {
					showToast(info.getMsg());
				} else {
					switch (type) {
					case 1:
						getMposSignData();
						break;
					case 2:
						getTn();
					default:
						break;
					}
				}
				break;

			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			// A non-empty msg from the server is treated as an error, and payment starts only when
			// it is empty.
			case 4:// mpos支付
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					PayByMpos pay = new PayByMpos(BojinBuyByOrderActivity.this);
					pay.pay(mposPayBean);
				}
				break;
			// The tn from the signing reply is stored in its field before getNoCardPay reads it.
			case 5:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;

			default:
				break;
			}
		};

	};

	/**
	 * 获取订单
	 */
	public void getOrderInfo() {
		// Posts message 3 after 20 s as a timeout. If the reply is empty, message 2 is never sent,
		// and that timeout is what ends the progress dialog.
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BojinBuyByOrderActivity.this);
					params.put("username", account);
					params.put("amount", amount);
					params.put("mobile", "");
					// The signed string lists the keys in alphabetical order and leaves out
					// mobile, which is still sent as an empty parameter.
					String md5Info = "amount=" + amount + "&username="
							+ account;
					String sign = MyHttpUtil.getMD5(md5Info);
					params.put("sign", sign);
					final String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.bojin_buy_order)),
							params);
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

	/**
	 * Requests mpos signing data with pay_type 2 for the current order. No progress dialog or
	 * timeout is used, and an empty reply sends no message.
	 */
	private void getMposSignData() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", info.getOutOrderId());
					String md5Info = "orderid=" + info.getOutOrderId()
							+ "&pay_type=2";
					String sign = MyHttpUtil.getMD5(md5Info);
					params.put("sign", sign);
					final String result = MyHttpUtil.doPost(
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

	/**
	 * Like getMposSignData but with pay_type 3 and the order description added. The signed string
	 * again orders its keys alphabetically.
	 */
	private void getTn() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", info.getOutOrderId());
					params.put("order_desc", info.getGoodExplain());
					String md5Info = "order_desc="
							+ info.getGoodExplain()
							+ "&orderid="
							+ info.getOutOrderId()
							+ "&pay_type=3";
					String sign = MyHttpUtil.getMD5(md5Info);
					params.put("sign", sign);
					final String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Starts the UnionPay plug-in with the tn and the mode string from resources. Its result
	 * returns through onActivityResult.
	 */
	public void getNoCardPay() {
		UPPayAssistEx.startPayByJAR(BojinBuyByOrderActivity.this,
				PayActivity.class, null, null, tn,
				getString(R.string.m_mode));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 with data carries an NLResult, which is used for the mpos payment
		// result.
		if (resultCode == 100 && data != null) {
			// 获取支付结果
			NLResult rslt = (NLResult) data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());

			// The code treats 6000 as success; any other code is ignored here.
			if (rslt.getResultCode() == 6000) {
				// 支付成功
				if (rslt.getData() != null) {
					// 获取订单信息
					ResultData rdata = rslt.getData();
					Log.d("Tag", rdata.toString());

					// 验签
					String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB";
					// Checks the returned order data against its signature with the embedded
					// public key, so an order status is acted on only after verification.
					boolean verifyStatus = SignUtils.verifySignData(pubKey,
							rdata, rslt.getSignData());

					if (verifyStatus) {
						Log.d("Tag", "验签成功");

						if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
							Log.d("Tag", "子类");

							com.newland.jsums.paylib.model.OrderInfo order = (com.newland.jsums.paylib.model.OrderInfo) rdata;
							// Only status "1" shows success and returns to BojinAccountActivity.
							// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
							// instance of it.
							if ("1".equals(order.getOrderStatus())) {
								showToast("支付成功");
								Intent intent = new Intent(this,
										BojinAccountActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}

						}
					} else {
						// 验签失败
						showToast("验签失败");
					}
				}
			}
		}
		// Runs for any request and result code while type is 2, so it can also run after the mpos
		// branch above.
		if (type == 2) {
			// 银联支付结果只处理一次
			type = 10;
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					// A cancelled payment returns without showing a dialog.
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);

				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Only the success text sets RESULT_OK and opens the account
								// screen. A failure just closes the dialog.
								if (msg == "支付成功！") {
									setResult(RESULT_OK);
									Intent intent = new Intent(
											BojinBuyByOrderActivity.this,
											BojinAccountActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * Returns 0 without using its arguments.
	 */
	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;

	}

}
