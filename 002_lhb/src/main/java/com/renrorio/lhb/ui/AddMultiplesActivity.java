/*
 * Lets the user add multiples: it fetches a quote for the entered multiple, creates an order, then
 * pays it from the available balance, through an MPOS app, or through the UPPayAssistEx no-card
 * flow. Network calls run as Runnables queued on manager and report back by numbered messages to
 * handler, which updates the views on the main thread. The fields info, ordeInfo, mposPayBean and
 * tn are written by those tasks and read in the handler, so each message is sent only after its
 * field is set. The flow runs quote (message 2), then order (message 4), then either a signing
 * request (messages 6 or 7) or CanusePayActivity, with outcomes returning in onActivityResult.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddMultipleInfo;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.pay.PayByMpos;
import com.renrorio.pay.ShowHintDialog;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class AddMultiplesActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private EditText et_input;
	private Button btn_coin_btn_pay_avaluable;
	private Button btn_coin_btn_pay_mpos;
	private Button btn_coin_btn_pay_nfc;
	private Button btn_coin_btn_pay_no_card;
	/**
	 * Intent mode: 1 and 2 top the multiple up to 10 or 20, and any other value starts at 1.
	 */
	private int from;

	private AddMultipleInfo info;
	private OrderInfo ordeInfo;
	private TextView tv_title;
	private ImageView iv_back;

	private String addMultiple;
	private String account;
	/**
	 * True after the input text changes, which forces the next pay click to create a fresh order
	 * instead of reusing ordeInfo.
	 */
	private boolean flag = true;
	private String msg = "";
	private PayByMpos payByMpos;
	private MposPayBean mposPayBean;

	private LinearLayout content_ll;
	private TextView tv_coin_outcome_amount;
	private TextView tv_coin_need_amount;
	private TextView tv_coin_text_after_amount;
	private TextView tv_coin_text_after_days;
	private TextView tv_coin_text_sum_multiples;
	private TextView tv_coin_text_new_multiples;
	private TextView tv_coin_text_old_multiples;
	private TextView tv_coin_available_amount;
	/**
	 * Chosen by the pay button and read in message 4: 2 is MPOS, 3 is available balance, 4 is
	 * no-card.
	 */
	private int payType;
	/**
	 * Available balance from the intent, kept as text and parsed only when paying by balance.
	 */
	private String amountUse;
	/**
	 * initView must run before getIntentData, which writes into et_input. Because the TextWatcher
	 * is already attached, that setText also schedules message 3, so the quote is requested now
	 * and again about 2 s later. account is read before getCalResult because its task sends it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_increasing);
		payByMpos = new PayByMpos(this);
		initView();
		getIntentData();
		account = SharedPerferenceUtil.getAccount(this);
		getCalResult();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		if (from == 1) {
			// For example, from 1 with oldMul "3" gives 10 - 3 = 7, so addMultiple becomes "7".
			int mul = 10 - Integer.parseInt(intent.getStringExtra("oldMul"));
			addMultiple = mul + "";
		} else if (from == 2) {
			int mul = 20 - Integer.parseInt(intent.getStringExtra("oldMul"));
			addMultiple = mul + "";
		} else {
			addMultiple = "1";
		}
		et_input.setText(addMultiple);
		// When amountUse is empty, the label keeps its layout text.
		amountUse = intent.getStringExtra("amountUse");
		if (!TextUtils.isEmpty(amountUse)) {
			tv_coin_available_amount.setText(amountUse);
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title_tv);
		iv_back = (ImageView) findViewById(R.id.back_btn);
		content_ll = (LinearLayout) findViewById(R.id.coin_increasing_content);
		et_input = (EditText) findViewById(R.id.coin_increasing_mutiples);
		tv_coin_outcome_amount = (TextView) findViewById(R.id.coin_outcome_amount);
		tv_coin_available_amount = (TextView) findViewById(R.id.coin_avaluable_amount);
		tv_coin_need_amount = (TextView) findViewById(R.id.coin_need_amount);
		tv_coin_text_after_amount = (TextView) findViewById(R.id.coin_text_after_amount);
		tv_coin_text_after_days = (TextView) findViewById(R.id.coin_text_after_days);
		tv_coin_text_sum_multiples = (TextView) findViewById(R.id.coin_text_sum_multiples);
		tv_coin_text_new_multiples = (TextView) findViewById(R.id.coin_text_new_multiples);
		tv_coin_text_old_multiples = (TextView) findViewById(R.id.coin_text_old_multiples);
		btn_coin_btn_pay_avaluable = (Button) findViewById(R.id.coin_btn_pay_avaluable);
		btn_coin_btn_pay_mpos = (Button) findViewById(R.id.coin_btn_pay_mpos);
		btn_coin_btn_pay_nfc = (Button) findViewById(R.id.coin_btn_pay_nfc);
		btn_coin_btn_pay_no_card = (Button) findViewById(R.id.coin_btn_pay_no_card);
		setEvent();
	}

	private void setEvent() {
		tv_title.setText(getResources().getString(
				R.string.coin_add_multiples_title));
		// The NFC button always starts disabled, so its listener never fires unless it is enabled
		// elsewhere.
		btn_coin_btn_pay_nfc.setEnabled(false);
		iv_back.setOnClickListener(this);
		et_input.setOnClickListener(this);
		btn_coin_btn_pay_avaluable.setOnClickListener(this);
		btn_coin_btn_pay_mpos.setOnClickListener(this);
		btn_coin_btn_pay_nfc.setOnClickListener(this);
		btn_coin_btn_pay_no_card.setOnClickListener(this);
		et_input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Debounce: each edit cancels any pending message 3 and posts a new one, so the quote
			// reloads only after 2 s without typing.
			public void afterTextChanged(Editable s) {
				flag = true;
				handler.removeMessages(3);
				handler.sendEmptyMessageDelayed(3, 2000);
			}
		});
	}

	private void getCalResult() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Timeout guard: message 5 closes the dialog after 20 s unless message 2 or 4 removes
			// it first.
			handler.sendEmptyMessageDelayed(5, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					params.put("multiple", addMultiple);
					// The signed string lists the same two params in alphabetical key order.
					String sign = MyHttpUtil.getMD5("multiple=" + addMultiple
							+ "&username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.coin_multiple_cal_amount)),
							params);
					Log.i("Tag","ssss"+result);

					// On an empty response no message is sent, so the dialog stays open until the
					// 20 s timeout.
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getMultipleInfo(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	/**
	 * Re-reads the field and accepts only 1 to 200, then posts the order request. Success goes to
	 * message 4 and no network goes to message 1.
	 */
	public void getOrderInfo() {
		addMultiple = et_input.getText().toString();
		if (TextUtils.isEmpty(addMultiple)) {
			showToast("不能为空");
		} else {
			int mul = Integer.parseInt(addMultiple);
			if (mul < 1 || mul > 200) {
				showToast("倍数输入有误");
			} else {
				if (isNetworkConnected(this)) {
					startProgressDialog();
					handler.sendEmptyMessageDelayed(5, 20000);
					manager.addTask(new Runnable() {

						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("username", account);
							params.put("multiple", addMultiple);
							String sign = MyHttpUtil.getMD5("multiple="
									+ addMultiple + "&username=" + account);
							params.put("sign", sign);
							String result = MyHttpUtil.doPost(
									getString(R.string.ip)
											.concat(getString(R.string.coin_add_multiple_order)),
									params);
							if (!TextUtils.isEmpty(result)) {
								ordeInfo = JSONParser.getOrderInfo(result);
								Log.i("Tag", result);
								handler.sendEmptyMessage(4);
							}
						}
					});
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the field counts as a text change, so after 2 s message 3 shows the empty-input
		// toast.
		case R.id.coin_increasing_mutiples:
			et_input.setText("");
			break;
		case R.id.coin_btn_pay_avaluable:
			payType = 3;
			// An existing order is reused only if the text is unchanged since it was made.
			// Otherwise a new order is requested and flag is cleared at once.
			if (flag || ordeInfo == null) {
				getOrderInfo();
				flag = false;
			} else {
				handler.sendEmptyMessage(4);
			}
			break;
		case R.id.coin_btn_pay_mpos:
			// MPOS payment needs the named app installed. Without it, a hint dialog opens and
			// payType stays unchanged.
			if (!JudgeApkIsInstall.judge(this, "左收右付")) {
				ShowHintDialog.showMposApk(this);
			} else {
				payType = 2;
				if (flag || ordeInfo == null) {
					getOrderInfo();
					flag = false;
				} else {
					handler.sendEmptyMessage(4);
				}
			}
			break;
		case R.id.coin_btn_pay_no_card:
			payType = 4;
			if (flag || ordeInfo == null) {
				getOrderInfo();
				flag = false;
			} else {
				handler.sendEmptyMessage(4);
			}
			break;

		case R.id.back_btn:
			finish();
			break;
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so every case runs there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				if (info != null) {
					tv_coin_outcome_amount.setText(info.getAmountTotal());
					tv_coin_need_amount.setText(getString(R.string.coin_need_amount)
							+ info.getAmountMultiple() + "元");
					tv_coin_text_after_amount.setText(getString(R.string.coin_text_after_amount)
							+ info.getAmountRepay() + "元");
					tv_coin_text_after_days.setText(info.getRepayDays());
					// For example, a current multiple of 4 plus addMultiple "6" shows a sum of 10,
					// a new value of 6 and an old value of 4.
					int multiple = info.getCurrentMultiple()
							+ Integer.parseInt(addMultiple);
					tv_coin_text_sum_multiples.setText(multiple + "");
					tv_coin_text_new_multiples.setText(addMultiple);
					tv_coin_text_old_multiples.setText(info.getCurrentMultiple() + "");
				}

				break;
			case 3:
				// Runs the same empty and 1 to 200 checks as getOrderInfo before asking for a new
				// quote.
				addMultiple = et_input.getText().toString();
				if (TextUtils.isEmpty(addMultiple)) {
					showToast("不能为空");
				} else {
					int mul = Integer.parseInt(addMultiple);
					if (mul < 1 || mul > 200) {
						showToast("倍数输入有误");
					} else {
						getCalResult();
					}
				}
				break;
			case 4:
				stopProgressDialog();
				removeMessages(5);
				// A non-empty server message means the order was refused, so it is shown and no
				// payment starts.
				if (!TextUtils.isEmpty(ordeInfo.getMsg())) {
					showToast(ordeInfo.getMsg());
				} else {
					switch (payType) {
					case 1:
						break;
					case 2:
						getMposSignData();
						break;
					case 3:
						// For example, a total of 120.0 against a balance of "100" is refused,
						// while 80.0 opens CanusePayActivity.
						double au = Double.parseDouble(amountUse);
						if (ordeInfo.getTotalAmount() > au) {
							showToast("支付金额大于可用余额，请使用其他支付方式");
						} else {
							Intent intent = new Intent(
									AddMultiplesActivity.this,
									CanusePayActivity.class);
							intent.putExtra("orderId", ordeInfo.getOutOrderId());
							intent.putExtra("amountUse", amountUse);
							intent.putExtra("amountPay",
									ordeInfo.getTotalAmount() + "");
							intent.putExtra("from", 1);
							// Request code 102. Any RESULT_OK reply finishes this screen in
							// onActivityResult.
							startActivityForResult(intent, 102);
						}
						break;
					case 4:
						getTn();
						break;
					}
				}
				break;
			// Timeout: the dialog is dismissed, but any task still running may later post its own
			// message.
			case 5:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			// Gets the MPOS signing data from getMposSignData. An empty msg hands the bean to
			// payByMpos.
			case 6:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					payByMpos.pay(mposPayBean);
				}
				break;
			// Gets the no-card data from getTn. The tn is stored in the field before getNoCardPay
			// reads it.
			case 7:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;
			}
		};
	};

	/**
	 * Asks for pay_type 2 signing data for the current order. Unlike the quote and order calls, it
	 * shows no progress dialog and posts no timeout.
	 */
	private void getMposSignData() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", ordeInfo.getOutOrderId());
					String sign = MyHttpUtil.getMD5("orderid="
							+ ordeInfo.getOutOrderId() + "&pay_type=2");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					Log.i("Tag", ordeInfo.getOutOrderId() + "result=" + result);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(6);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Any RESULT_OK finishes the screen. Result code 100 carries an NLResult from the MPOS app.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			finish();
		}
		if (resultCode == 100 && data != null) {// Mpos支付结果处理
			NLResult rslt = data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());

			// Only result code 6000 with data is examined. Any other code is ignored without a
			// message.
			if (rslt.getResultCode() == 6000
					&& rslt.getData() != null) {
				ResultData rdata = rslt.getData();
				Log.d("Tag", rdata.toString());

				// SDK进行验签，判断数据是否通过传输过程进行了篡改
				if (SignUtils
						.verifySignData(
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB",
								rdata, rslt.getSignData())) {
					Log.d("Tag", "验签成功");
					// Only an OrderInfo from the pay library whose status is "1" counts as paid.
					// It returns RESULT_OK to the caller and closes.
					if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
						Log.d("Tag", "子类");
						com.newland.jsums.paylib.model.OrderInfo oinfo = (com.newland.jsums.paylib.model.OrderInfo) rdata;
						if ("1".equals(oinfo.getOrderStatus())) {
							// 支付成功
							showToast("支付成功");
							setResult(RESULT_OK);
							finish();
						}
					}

				} else {
					showToast("验签失败");
				}
			}

		}
	}

	/**
	 * Reloads the quote for the current addMultiple.
	 */
	@Override
	public void refresh() {
		getCalResult();
	}

	private String tn;

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}

	/**
	 * Same endpoint as getMposSignData, but with pay_type 3, which returns the tn used by the
	 * no-card flow.
	 */
	private void getTn() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", ordeInfo.getOutOrderId());
					String sign = MyHttpUtil.getMD5("orderid="
							+ ordeInfo.getOutOrderId() + "&pay_type=3");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					Log.i("Tag", ordeInfo.getOutOrderId() + "result=" + result);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", mposPayBean.getTn());
						handler.sendEmptyMessage(7);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Starts the no-card payment with the tn set in message 7 and the mode from R.string.m_mode.
	 */
	public void getNoCardPay() {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
				getString(R.string.m_mode));
	}

	/**
	 * Unregisters netStateReceiver after super.onDestroy().
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
