/*
 * Lets the user buy a number of coins and pay for them in one of three ways: a card terminal app
 * (mpos), the UnionPay plugin, or the account's available balance. On start, refresh() fetches the
 * user's available balance in the background and shows it. Each pay button validates input,
 * records the chosen way in from, and requests an order from the server. The Handler then
 * continues on the UI thread: the order response leads to a sign-data or TN request, or to
 * CanusePayActivity. The outcome comes back through onActivityResult. Background Runnables only
 * store parsed results in fields and post a message code, so every UI change happens in
 * handleMessage.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.model.UserInfo;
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 限时购买
 */
public class TimeLimitBuy extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title;
	private Button tl_canuse_bt; /* pay with available balance */
	private Button tl_mpost;
	private Button tl_no;
	private TextView tl_pact;
	private TextView tl_use_num; /* used for user amount */
	private EditText tl_coin_counts_et;
	private TextView tl_pay_money_tv;
	private CheckBox tl_agree;
	private String amount;
	private UserInfo userInfo;

	/**
	 * payMoney holds the raw coin count typed by the user, and the order request sends it
	 * unchanged. msg keeps the UnionPay result text so the dialog's button listener can read it
	 * later.
	 */
	private String payMoney,msg="";
	/**
	 * Rounds to at most two decimals and drops trailing zeros: 3.3000000000000003 formats as
	 * "3.3", and 11.000000000000002 formats as "11".
	 */
	private DecimalFormat df;
	/**
	 * Filled by both the mpos sign-data request and the UnionPay TN request. Handler cases 4 and 5
	 * read whichever response arrived last.
	 */
	private MposPayBean mposPayBean;
	private boolean isAgree = false;
	/**
	 * Written on a worker thread by getOrderInfo. Read later in handler case 2 and by the
	 * sign-data and TN requests, which therefore must run only after an order exists.
	 */
	private OrderInfo info;
	private String tn;
	private int from; /* chosen pay way : 2 mpos, 3 unionPay, 4 available balance */


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_limit_buy);
		init();
		refresh();  // refresh to get the user can used amount 
	}

	// to init the data and UI
	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		tl_use_num = (TextView) findViewById(R.id.tl_use_num);
		tl_coin_counts_et = (EditText) findViewById(R.id.tl_coin_counts_et);
		tl_pay_money_tv = (TextView) findViewById(R.id.tl_pay_money_tv);
		tl_agree = (CheckBox) findViewById(R.id.tl_agree);
		tl_pact = (TextView) findViewById(R.id.tl_pact);
		tl_mpost = (Button) findViewById(R.id.tl_mpost);
		tl_no = (Button) findViewById(R.id.tl_no);
		tl_canuse_bt = (Button) findViewById(R.id.tl_canuse_bt);

		title.setText("官方限时出售");
		back.setOnClickListener(this);
		tl_coin_counts_et.setOnClickListener(this);
		tl_mpost.setOnClickListener(this);
		tl_no.setOnClickListener(this);
		tl_canuse_bt.setOnClickListener(this);
		tl_pact.setOnClickListener(this);
		tl_pay_money_tv.setText("支付金额：0元");
		df = new DecimalFormat("#.##");

		tl_coin_counts_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so payMoney always mirrors the field.
				payMoney = tl_coin_counts_et.getText().toString();
				// The amount shown is the count times 1.1, so 10 coins display "支付金额：11元". An
				// empty field shows 0.
				if (payMoney != "" && !"".equals(payMoney))
					tl_pay_money_tv
							.setText("支付金额："
									+ df.format(Double.parseDouble(payMoney) * 1.1)
									+ "元");
				else
					tl_pay_money_tv.setText("支付金额："+0+"元");
			}
		});

		tl_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// checkInfo relies on this flag rather than reading the checkbox.
				isAgree = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tl_pact:
			Intent intent = new Intent(TimeLimitBuy.this,
					ShowWebsiteActivity.class);
			intent.putExtra("from", 10);
			startActivity(intent);
			break;
		case R.id.tl_mpost: // mpos pay way
			if (checkInfo()) {
				// The mpos way needs the app checked by JudgeApkIsInstall. Without it, a hint
				// dialog appears and no order is created.
				if(!JudgeApkIsInstall.judge(TimeLimitBuy.this, "左收右付"))
				{
					ShowHintDialog.showMposApk(TimeLimitBuy.this);
					return;
				}
				// from must be set before the order request, because handler case 2 decides the
				// next step from it.
				from = 2;
				getOrderInfo(); // get order info
			}
			break;
		case R.id.tl_no: // unionPay without card
			if (checkInfo()) {
				from = 3;
				getOrderInfo(); // get order info
			}
			break;
		case R.id.tl_canuse_bt: // available balance pay way 
			if (checkInfo()) {
				from = 4;
				// The balance way is checked locally before any order is created on the server.
				if(canUsePay()) //can use pay judge 
					getOrderInfo(); // get order info
			}
			break;
		}
	}

	// check the info whether can sub or not
	private boolean checkInfo() {
		// The agreement check comes first, so an empty count is reported only once the box is
		// ticked.
		boolean flag = false;
		if (!isAgree)
			showToast("请同意《股权投资协议》");
		else if (TextUtils.isEmpty(tl_coin_counts_et.getText().toString()))
			showToast("购买宝贝个数不能为空");
		else
			flag = true;
		return flag;
	}
	
	private boolean canUsePay() {
		boolean flag = false;
		if (TextUtils.isEmpty(tl_coin_counts_et.getText().toString()))
			showToast("购买宝贝个数不能为空");
		else{
			// userInfo stays null until refresh's response has been parsed, so a slow or failed
			// refresh blocks this pay way.
			if(userInfo != null){
				// Compares the displayed, rounded amount with the balance. For example, 10 coins
				// cost 11, which is refused when the balance is 10.5.
				if(Double.parseDouble(df.format(Double.parseDouble(payMoney) * 1.1)) > Double.parseDouble(userInfo.getAmountUse()))
					showToast("支付金额大于可用余额，请换其他支付方式");
				else
				flag = true;
			}
			else 
				showToast("网络不给力");
		}
		return flag;
	}
	// get order info from seb site
	public void getOrderInfo() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Message 3 is a 20-second timeout that hides the progress dialog unless case 2
			// removes it first.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();

					// parameters
					String username = SharedPerferenceUtil
							.getAccount(TimeLimitBuy.this);

					map.put("username", username);
					map.put("coin", payMoney);

					// The signed string lists the parameters with their keys in ascending order
					// (coin, then username). The other requests follow the same pattern.
					String before = "coin=" + payMoney + "&username="
							+ username;
					String sigin = MyHttpUtil.getMD5(before);
					map.put("sign", sigin);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.order_systembuy)), map);
					// An empty response posts nothing, so only the timeout message clears the
					// progress dialog.
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getOrderInfo(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else
			handler.sendEmptyMessage(1);
	}

	// get UserInfo from seb site
	@Override
	public void refresh() {
		// The dialog is shown before the network check. When offline, case 1 only shows a toast,
		// and the delayed message 3 is what closes the dialog.
		startProgressDialog();
		handler.sendEmptyMessageDelayed(3, 20000);
		final String account = SharedPerferenceUtil.getAccount(this);
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();

					// parameters
					map.put("username", account);
					String before = "username=" + account;
					String sigin = MyHttpUtil.getMD5(before);
					map.put("sign", sigin);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.user_info)), map);
					if (!TextUtils.isEmpty(result)) {
						// A null userInfo here leaves the balance label unchanged in case 6.
						userInfo = JSONParser.getUserInfo(result);
						handler.sendEmptyMessage(6);
					}
				}
			});
		} else
			handler.sendEmptyMessage(1);
	}

	// get unionPay TN
	private void getTn() {
		// Unlike the order request, this call posts no timeout, and it runs after case 2 has
		// already closed the progress dialog.
		if (isNetworkConnected(TimeLimitBuy.this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", info.getOutOrderId());
					params.put("order_desc", info.getGoodExplain());
					String before = "order_desc=" + info.getGoodExplain()
							+ "&orderid=" + info.getOutOrderId()
							+ "&pay_type=3";
					String signMd5 = MyHttpUtil.getMD5(before);
					params.put("sign", signMd5);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		} else
			handler.sendEmptyMessage(1);
	}

	// start the unionPay payment with the tn
	public void getNoCardPay() {
		// The plugin returns its outcome to onActivityResult as a "pay_result" extra, which is
		// handled in the from == 3 branch.
		UPPayAssistEx.startPayByJAR(TimeLimitBuy.this, PayActivity.class,
				null, null, tn, getString(R.string.m_mode));
	}

	// Handler message to handle get info
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;

			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so its toast does not appear after a successful
				// reply.
				removeMessages(3);
				// A non-empty server message means the order was refused. It is shown, and no
				// payment step follows.
				if (!TextUtils.isEmpty(info.getMsg()))
					showToast(info.getMsg());
				else {

					if (from == 2) // choose mpost
						getMposSignData(); // get MPOS sign data
					if (from == 3) // choose unionPay
						getTn();
					if (from == 4) { // choose can use pay
						Intent intent = new Intent(TimeLimitBuy.this,
								CanusePayActivity.class);
						intent.putExtra("orderId", info.getOutOrderId());
						// Passes the same rounded amount that the screen and canUsePay use, so all
						// three agree.
						intent.putExtra("amountUse", userInfo.getAmountUse());
						intent.putExtra("amountPay", df.format(Double.parseDouble(payMoney) * 1.1));
						intent.putExtra("from", 8);
						intent.putExtra("pay_type", 1);
						// The result for request 102 reaches onActivityResult. It only acts there
						// if the returned code is 100.
						startActivityForResult(intent, 102);
					}
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 4:
				// Case 4 follows the mpos sign-data request and case 5 follows the TN request.
				// Each treats a non-empty message as an error.
				if (!TextUtils.isEmpty(mposPayBean.getMsg()))
					showToast(mposPayBean.getMsg());
				else {
					PayByMpos payByMpos = new PayByMpos(TimeLimitBuy.this);
					payByMpos.pay(mposPayBean);
				}
				break;
			case 5:
				if (!TextUtils.isEmpty(mposPayBean.getMsg()))
					showToast(mposPayBean.getMsg());
				else {
					// tn is kept in a field because getNoCardPay reads it from there.
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;
			case 6:
				stopProgressDialog();
				removeMessages(3);
				// Guards against a response that parsed to null.
				if(userInfo != null)
					tl_use_num.setText("可用余额：" + userInfo.getAmountUse() + "元");
				break;
				
			}
		}
	};

	// get mpost sign data
	private void getMposSignData() {
		if (isNetworkConnected(TimeLimitBuy.this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", info.getOutOrderId());
					String before = "orderid=" + info.getOutOrderId()
							+ "&pay_type=2";
					String signMd5 = MyHttpUtil.getMD5(before);
					params.put("sign", signMd5);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					// Logs the order id with the raw sign-data response.
					Log.i("Tag", info.getOutOrderId() + "result=" + result);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(4);
					}
				}
			});
		} else
			handler.sendEmptyMessage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付完成后，取出extra中的result并验签
		if (resultCode == 100 && data != null) {
			NLResult rslt = data.getParcelableExtra("result");
			// Only result code 6000 with a data payload is verified. Anything else is ignored
			// without a message.
			if (rslt.getResultCode() == 6000
					&& null != rslt.getData()) {
				ResultData rdata = rslt.getData();

				// The signature is checked with the constant key string before the data is
				// trusted.
				if (true == SignUtils.verifySignData(
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB",
						rdata, rslt.getSignData())) {
					Log.d("Tag", "验签成功");
					if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
						Log.d("Tag", "子类");
						com.newland.jsums.paylib.model.OrderInfo orderInfo = (com.newland.jsums.paylib.model.OrderInfo) rdata;

						// Only order status "1" ends the screen with RESULT_OK. Other statuses
						// leave the screen open without feedback.
						if ("1".equals(orderInfo.getOrderStatus())) {
							showToast("支付成功");
							setResult(RESULT_OK);
							finish();
						}
					}
				} else {
					// 不是支付返回报文,返回报文无效
					showToast("验签失败");
				}
			}
		}

		if (from == 3) // choose unionPay
		{
			// Resetting from means a later result for another request does not re-enter this
			// branch.
			from = 10;
			if (data == null)
				return;
			// Reads the "pay_result" extra that the UnionPay plugin returns.
			String pay_result = data.getExtras().getString("pay_result");
			if (pay_result.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (pay_result.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (pay_result.equalsIgnoreCase("cancel")) {
				// A cancelled payment closes silently, with no dialog.
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only a successful payment finishes with RESULT_OK when the user
							// confirms. After a failure, the screen stays open.
							if (msg == "支付成功！") {
								setResult(RESULT_OK);
								finish();
							}
						}
					});
			builder.create().show();
		}

	}
}
