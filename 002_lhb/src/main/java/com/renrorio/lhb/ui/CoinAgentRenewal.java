/*
 * Shows one renewal order loaded from the server and lets the user pay for it from the coin
 * balance, the usable balance, a card-reader app or a card-free UnionPay payment. Background tasks
 * on manager post results into the main-thread handler through the fields info, mposPayBean and
 * tn, which the click paths read later. getOrderInfo must succeed first, because every payment
 * path needs info and checkInfo also needs pay_money. Each click stores a channel code in from,
 * and onActivityResult uses from and resultCode to decide how to read the returned result and
 * whether to close the screen.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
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

/**
 * 宝民续费
 */
@SuppressLint("HandlerLeak")
public class CoinAgentRenewal extends NeedRefreshStsActivity implements
		OnClickListener {
	private ImageView back_btn;
	private Button ca_coin_pay_btn;
	private Button ca_canuse_pay_btn;

	private TextView ca_canuses_money;
	private Button ca_mpos_pay_btn;
	private Button ca_nfc_pay_btn;
	private Button ca_nocard_btn;
	private OrderInfo info;
	private MposPayBean mposPayBean;
	private TextView ca_coin_money;
	private TextView title_tv;
	private TextView ca_pay_money;
	private TextView ca_late_time;
	/**
	 * Stays null until message 2 arrives with an order whose msg is empty, so checkInfo does
	 * nothing before a valid order is loaded.
	 */
	private Double pay_money;
	private String coin_money;
	private String canuses_money;
	private LinearLayout content_ll;
	private boolean flag = true;
	/**
	 * Channel code of the last payment started: 1 card-free, 2 card reader, 3 usable balance, 4
	 * coin balance; 10 marks that a card-free result has already been handled.
	 */
	private int from;
	/**
	 * Transaction number taken from the server reply in message 5 and handed to getNoCardPay.
	 */
	private String tn;
	/**
	 * Result text for the card-free dialog, which the dialog button checks; it starts empty and
	 * keeps its last value when pay_result is none of the known words.
	 */
	private String msg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_agent_renewal);
		init();
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_ll = (LinearLayout) findViewById(R.id.agent_renewal_content);
		ca_coin_money = (TextView) findViewById(R.id.ca_coin_money);
		ca_canuses_money = (TextView) findViewById(R.id.ca_canuses_money);
		ca_pay_money = (TextView) findViewById(R.id.ca_pay_money);
		ca_late_time = (TextView) findViewById(R.id.ca_late_time);
		ca_coin_pay_btn = (Button) findViewById(R.id.ca_coin_pay_btn);
		ca_canuse_pay_btn = (Button) findViewById(R.id.ca_canuse_pay_btn);
		ca_nfc_pay_btn = (Button) findViewById(R.id.ca_nfc_pay_btn);
		ca_mpos_pay_btn = (Button) findViewById(R.id.ca_mpos_pay_btn);
		ca_nocard_btn = (Button) findViewById(R.id.ca_nocard_btn);
		title_tv.setText("宝民续费");
		Intent intent = getIntent();
		canuses_money = intent.getStringExtra("amountUse");
		ca_coin_money.setText(intent.getStringExtra("coin"));
		ca_canuses_money.setText(canuses_money);
		back_btn.setOnClickListener(this);
		ca_coin_pay_btn.setOnClickListener(this);
		ca_canuse_pay_btn.setOnClickListener(this);
		// The button is disabled, and onClick has no case for its id, so clicking it would reach
		// only the default branch.
		ca_nfc_pay_btn.setEnabled(false);
		ca_nfc_pay_btn.setOnClickListener(this);
		ca_mpos_pay_btn.setOnClickListener(this);
		ca_nocard_btn.setOnClickListener(this);
		// The order is requested as soon as the views are bound, so the payment buttons can only
		// work after this request returns.
		getOrderInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ca_coin_pay_btn:
			// from is set before checkInfo runs because checkInfo reads it to pick the pay_type
			// and balance extras.
			from = 4;
			checkInfo(1);
			break;
		case R.id.ca_canuse_pay_btn:
			from = 3;
			checkInfo(2);
			break;
		case R.id.ca_mpos_pay_btn:
			// If the card-reader app is not found, a hint dialog is shown and from is left
			// unchanged.
			if (!JudgeApkIsInstall.judge(this, "左收右付")) {
				ShowHintDialog.showMposApk(this);
				break;
			}
			from = 2;
			getMposSignData();
			break;
		case R.id.ca_nocard_btn:
			from = 1;
			getTn();
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread: 1 no network, 2 order loaded, 3 load timeout, 4 card-reader sign
	 * data ready, 5 card-free tn ready.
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
				// Cancels the pending 20-second timeout so that the network toast does not show
				// after a successful load.
				removeMessages(3);
				content_ll.setVisibility(View.VISIBLE);
				// An empty msg means the server returned a usable order; otherwise only its
				// message is shown and pay_money stays unset.
				if (TextUtils.isEmpty(info.getMsg())) {
					pay_money = info.getTotalAmount();
					ca_pay_money.setText("支付金额：" + info.getTotalAmount() + "元");
					ca_late_time.setText("延期时间：" + info.getRenewEdate());
				} else {
					showToast(info.getMsg());
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 4:
				// An empty msg means the sign data is valid and is passed to the card-reader
				// payment; otherwise the message is shown.
				if (TextUtils.isEmpty(mposPayBean.getMsg())) {
					PayByMpos pay = new PayByMpos(CoinAgentRenewal.this);
					pay.pay(mposPayBean);
				}else {
					showToast(mposPayBean.getMsg());
				}
				break;
			case 5:
				if(TextUtils.isEmpty(mposPayBean.getMsg())){
					tn = mposPayBean.getTn();
					getNoCardPay();
				}else {
					showToast(mposPayBean.getMsg());
				}
				
				break;
			default:
				break;
			}
		}
	};

	private void getOrderInfo() {
		if (isNetworkConnected(CoinAgentRenewal.this)) {
			startProgressDialog();
			// Watchdog: if no message 2 arrives within 20 s, message 3 hides the progress dialog.
			// An empty reply sends nothing, so only this timeout clears the dialog.
			handler.sendEmptyMessageDelayed(3, 20000L);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(CoinAgentRenewal.this);
					params.put("username", account);
					params.put("mobile", account);
					// The signature is the MD5 of the parameters in key order, e.g. account 138
					// gives "mobile=138&username=138".
					String sign = MyHttpUtil.getMD5("mobile=" + account
							+ "&username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.coin_renewals_order)),
							params);
					if (!TextUtils.isEmpty(result)) {
						// info is written on the worker thread and read on the main thread only
						// after message 2 is handled.
						info = JSONParser.getOrderInfo(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	private void checkInfo(int payType) {
		// Blocks payment until a valid order has set pay_money.
		if (pay_money == null) {
			return;
		}
		coin_money = ca_coin_money.getText().toString();
		canuses_money = ca_canuses_money.getText().toString();
		if (payType == 1) {
			// Balances are read back from the TextViews. For example, paying 100.0 with coin text
			// "80" shows the toast and stops. Text that is not numeric makes parseDouble throw.
			if (pay_money > (Double.parseDouble(coin_money))) {
				showToast("支付金额大于宝赑余额，请选择其他支付方式");
				return;
			}
		} else if (payType == 2) {
			if (pay_money > (Double.parseDouble(canuses_money))) {
				showToast("支付金额大于可用余额，请选择其他支付方式");
				return;
			} 
		}
		
		Intent intent = new Intent(CoinAgentRenewal.this, CanusePayActivity.class);
		intent.putExtra("orderId", info.getOutOrderId());
		intent.putExtra("from", 2);
		// Usable balance (from 3) sends pay_type 1 with the usable amount; the coin path (from 4)
		// sends pay_type 2 with the coin amount.
		if (from == 3) {
			intent.putExtra("pay_type", 1);
			intent.putExtra("amountUse", canuses_money);
		} else {
			intent.putExtra("pay_type", 2);
			intent.putExtra("amountUse", coin_money);
		}
		intent.putExtra("amountPay", info.getTotalAmount() + "");
		// Request code 102; a RESULT_OK reply reaches the final check in onActivityResult and
		// closes this screen.
		startActivityForResult(intent, 102);

	}

	
	/**
	 * 获取mpos支付需要的参数
	 */
	private void getMposSignData() {
		if (info == null) {
			return;
		}
		if (isNetworkConnected(CoinAgentRenewal.this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", info.getOutOrderId());
					// Signature over "orderid=<id>&pay_type=2". This URL comes from get_sign_data
					// alone, without the ip prefix used by getOrderInfo.
					String sign = MyHttpUtil.getMD5("orderid="
							+ info.getOutOrderId() + "&pay_type=2");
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
		// resultCode 100 with data is the card-reader result. It carries an NLResult under
		// "result".
		if(resultCode==100&&data!=null){
			NLResult rslt = (NLResult)data.getParcelableExtra("result");//在onActivityResult()回调方法中获得支付结果
			Log.d("Tag", rslt.toString());
			if(rslt.getResultCode() == 6000){//交易成功
				if(rslt.getData()!=null){
					ResultData rdata = rslt.getData();
					Log.d("Tag", rdata.toString());
					String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB";//商户公钥
					// The returned order data is checked against the embedded public key before
					// any success is accepted.
					boolean flag = SignUtils.verifySignData(publicKey, rdata, rslt.getSignData());
					if(flag){
						Log.d("Tag", "验签成功");
						if(rdata instanceof com.newland.jsums.paylib.model.OrderInfo){//传回的数据为交易成功的订单数据
							Log.d("Tag", "子类");
							com.newland.jsums.paylib.model.OrderInfo orderInfo = (com.newland.jsums.paylib.model.OrderInfo) rdata;
							// Only a verified order with status "1" closes the screen with
							// RESULT_OK; other statuses do nothing.
							if("1".equals(orderInfo.getOrderStatus())){//状态为已支付
								showToast("支付成功");
								setResult(RESULT_OK);
								finish();
							}
						}
					}else {
						showToast("验签失败");
					}
				}
			}
		}
		// Handles the card-free result once. Setting from to 10 keeps a later result from being
		// read as card-free.
		if(from==1){
			from=10;
			if(data==null){
				return;
			}
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg="支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				// A cancelled payment returns silently, with no dialog.
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							// Only the success text closes the screen with RESULT_OK after the
							// user confirms; a failure just dismisses the dialog.
							if (msg == "支付成功！") {
								setResult(RESULT_OK);
								finish();
								return;
							}
						}
					});
			builder.create().show();
		}
		// Any RESULT_OK, for example from the balance payment screen, also closes this screen.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void refresh() {
		// Reloads the order and reuses the same progress dialog and 20-second timeout.
		getOrderInfo();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
	private void getTn() {
		if (info == null) {
			return;
		}
		if(isNetworkConnected(CoinAgentRenewal.this)){
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// Card-free payment uses pay_type 3 and adds the goods description. The
					// signature string lists order_desc, orderid and pay_type in key order.
					params.put("pay_type", "3");
					params.put("orderid", info.getOutOrderId());
					params.put("order_desc", info.getGoodExplain());
					String sing=MyHttpUtil.getMD5("order_desc="+info.getGoodExplain()+"&orderid="+ info.getOutOrderId()+"&pay_type=3");
					params.put("sign", sing);
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
					if(!TextUtils.isEmpty(result)){
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
		
	}
	public void getNoCardPay(){
		// Starts the UnionPay payment with tn in the mode read from m_mode; its outcome returns to
		// onActivityResult as the pay_result extra.
		UPPayAssistEx.startPayByJAR( CoinAgentRenewal.this, PayActivity.class, null, null, tn, getString(R.string.m_mode));
	}
}
