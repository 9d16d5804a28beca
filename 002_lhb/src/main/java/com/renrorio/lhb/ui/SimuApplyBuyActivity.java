/*
 * Runs a subscription purchase for the product passed as the serializable "product_info" extra. On
 * creation it loads user info to show the usable balance, guarded by a 20-second timeout message.
 * Each pay button validates the amount through cheek(). Balance payment then hands off to
 * CanusePayActivity. The other two buttons submit an order and, depending on from, fetch
 * card-reader sign data or a UnionPay trade number. Worker tasks store their results in fields and
 * signal the handler by message number, and the handler starts the next step; outcomes return
 * through onActivityResult.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.renrorio.lhb.model.SimuProductDetail;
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

import java.util.HashMap;
import java.util.Map;

public class SimuApplyBuyActivity extends NeedRefreshStsActivity implements View.OnClickListener{

	private TextView title, sm_max_money_tv, sm_min_money_tv, sm_canuse_tv, sm_pact;
	private ImageView back;
	private EditText sm_invest_et;
	private Button sm_pay_canuse, sm_pay_pos, sm_pay_nocard;
	private SimuProductDetail bean;
	private UserInfo userInfo;
	private OrderInfo orderInfo;
	private String amount;
	/**
	 * 1 selects the card-reader path and 2 the UnionPay path. It is set to 10 once a UnionPay
	 * result has been handled, so later results skip that branch.
	 */
	private int from;
	/**
	 * True means the next pay click submits a new order. After order() it is false, so repeat
	 * clicks reuse the existing orderInfo by posting message 2.
	 */
	private boolean isPay = true;
	/**
	 * Amount text of the last submitted order; cheek() compares against it to decide whether a new
	 * order is needed.
	 */
	private String orderAmount;
	private String msg = "", tn;
	private CheckBox agree_cb;
	private boolean isAgree = true;
	private MposPayBean mposPayBean;
	
	/**
	 * Message codes: 1 no network, 2 order reply, 3 timeout 20 s after a request, 4 user info
	 * loaded, 5 card-reader sign data ready, 6 trade number ready.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				isPay = true;
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so it cannot later report a failure for a request
				// that did answer.
				removeMessages(3);
				if(orderInfo != null){
					if(!TextUtils.isEmpty(orderInfo.getMsg())){
						showToast(orderInfo.getMsg());
					}else{
						// The order succeeded without an error message, so the button that set
						// from chooses the payment step.
						switch(from){
						case 1:
							getMposSignData();
							break;
						case 2:
							getTn();
							break;
						}
					}
				}else{
					isPay = true;
					showToast("网络不给力");
				}
				break;
			case 3:
				stopProgressDialog();
				isPay = true;
				showToast("网络不给力");
				break;
			case 4:
				stopProgressDialog();
				removeMessages(3);
				if(userInfo != null){
					sm_canuse_tv.setText("可用余额：" + userInfo.getAmountUse() + "元");
				}
				break;
			case 5:
				// The worker assigns mposPayBean before sending 5 or 6, and sends nothing when the
				// reply is empty.
				if(!TextUtils.isEmpty(mposPayBean.getMsg())){
					showToast(mposPayBean.getMsg());
				}else{
					PayByMpos pay = new PayByMpos(SimuApplyBuyActivity.this);
					pay.pay(mposPayBean);
				}
				break;
			case 6:
				if(!TextUtils.isEmpty(mposPayBean.getMsg())){
					showToast(mposPayBean.getMsg());
				}else {
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simu_apply_buy);
		Intent intent = getIntent();
		// Assumes the starting intent has extras containing a SimuProductDetail.
		bean = (SimuProductDetail) intent.getExtras().getSerializable("product_info");
		init();
		refresh();
	}
	
	private void init(){
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		sm_canuse_tv = (TextView) findViewById(R.id.sm_canuse_tv);
		sm_max_money_tv = (TextView) findViewById(R.id.sm_max_money_tv);
		sm_min_money_tv = (TextView) findViewById(R.id.sm_min_money_tv);
		sm_invest_et = (EditText) findViewById(R.id.sm_invest_et);
		sm_pay_canuse = (Button) findViewById(R.id.sm_pay_canuse);
		sm_pay_pos = (Button) findViewById(R.id.sm_pay_pos);
		sm_pay_nocard = (Button) findViewById(R.id.sm_pay_nocard);
		agree_cb = (CheckBox) findViewById(R.id.sm_agree);
		sm_pact = (TextView) findViewById(R.id.sm_pact);
		
		title.setText("立即申购");
		sm_max_money_tv.setText("最多可申购：" + bean.getRemainAmount() + "元");
		sm_min_money_tv.setText("投资门槛：" + bean.getMinAmount() + "元");
		
		back.setOnClickListener(this);
		sm_pay_canuse.setOnClickListener(this);
		sm_pay_pos.setOnClickListener(this);
		sm_pact.setOnClickListener(this);
		sm_pay_nocard.setOnClickListener(this);
		
		// isAgree starts true and afterwards follows only changes reported by the checkbox.
		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				isAgree = arg1;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.sm_pact:	//私募用户协议
			intent = new Intent(this, ShowWebsiteActivity.class);
			intent.putExtra("from", 9);
			startActivity(intent);
			break;
		case R.id.sm_pay_canuse:
			if(cheek()){
				// cheek() returns false while userInfo is null, so both values exist here; they
				// are compared as doubles.
				if(Double.parseDouble(amount) > Double.parseDouble(userInfo.getAmountUse())){
					showToast("投资金额大于可用余额，请换其他支付方式");
				}else{
					intent = new Intent(SimuApplyBuyActivity.this, CanusePayActivity.class);
					intent.putExtra("orderId", bean.getId());
					intent.putExtra("amountUse", userInfo.getAmountUse());
					intent.putExtra("amountPay", sm_invest_et.getText().toString());
					intent.putExtra("from", 7);
					intent.putExtra("pay_type", 1);
					startActivityForResult(intent, 102);
				}
			}
			break;
		case R.id.sm_pay_pos:
			// If the card-reader app is missing, only a hint dialog is shown and from stays
			// unchanged.
			if (!JudgeApkIsInstall.judge(this, "左收右付")) {
				ShowHintDialog.showMposApk(this);
			} else {
				from = 1;
				if (cheek()) {
					if (isPay) {
						order();
						isPay = false;
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
			break;
		case R.id.sm_pay_nocard:
			from = 2;
			if (cheek()) {
				if (isPay) {
					order();
					isPay = false;
				} else {
					handler.sendEmptyMessage(2);
				}
			}
			break;
		}
	}

	/**
	 * Returns true only when info and userInfo are loaded, the amount is a plain decimal at or
	 * above the minimum, it is a multiple of 100, and the agreement is checked. For example, with
	 * a minimum of 1000, 1500 passes, 1550 fails the multiple rule and 900 fails the threshold.
	 */
	private boolean cheek() {
		boolean flag = false;
		amount = sm_invest_et.getText().toString();
		// Editing the amount after an order means the next click submits a fresh order instead of
		// reusing the old one.
		if (!amount.equals(orderAmount)) {
			isPay = true;
		}
		if (info != null && userInfo != null) {
			if (TextUtils.isEmpty(amount)) {
				showToast("金额不能为空");
			} else if (!amount.matches("^\\d+(\\.\\d+)?$")) {
				showToast("金额格式不正确");
			} else if (Double.parseDouble(amount) < Double.parseDouble(bean
					.getMinAmount())) {
				showToast("投资金额不能低于投资门槛");
			} else if (Double.parseDouble(amount) % 100 != 0) {
				showToast("投资金额需为100的整数倍");
			} else if (!isAgree) {
				showToast("请同意私募申购协议");
			} else {
				flag = true;
			}
		}
		return flag;
	}
	
	//获取签名数据
	private void getMposSignData() {
		if(isNetworkConnected(this)){
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", orderInfo.getOutOrderId());
					// The keys are signed in alphabetical order: orderid, then pay_type.
					String sign = MyHttpUtil.getMD5("orderid=" + orderInfo.getOutOrderId() + "&pay_type=2");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 刷卡支付插件返回结果，验签后确认订单状态
		if (resultCode == 100 && data != null) {
			NLResult rslt = (NLResult) data
					.getParcelableExtra("result");
			if (rslt.getResultCode() == 6000) {
				if (rslt.getData() != null) {
					ResultData rdata = rslt.getData();
					if (SignUtils
							.verifySignData(
									"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB",
									rdata, rslt.getSignData())) {
						if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
							com.newland.jsums.paylib.model.OrderInfo orderInfor = null;
							orderInfor = (com.newland.jsums.paylib.model.OrderInfo) rdata;
							if ("1".equals(orderInfor.getOrderStatus())) {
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
		// 102 is the balance-pay request; RESULT_OK from it closes this screen too.
		if (requestCode == 102) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}

		// While the UnionPay path is active, pay_result is "success", "fail" or "cancel", and
		// cancel returns without a dialog. from is reset first so the result is handled only once.
		if (from == 2) {
			from = 10;
			if (data == null) {
				return;
			}
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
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
							if (msg == "支付成功！") {
								setResult(RESULT_OK);
								finish();
							}
						}
					});
			builder.create().show();
		}
	}

	@Override
	public void refresh() {
		startProgressDialog();
		// If the reply is empty no message 4 is sent, so after 20000 ms this timeout hides the
		// dialog and reports a slow network.
		handler.sendEmptyMessageDelayed(3, 20000);
		final String account = SharedPerferenceUtil.getAccount(this);
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.user_info)), params);
					if (!TextUtils.isEmpty(result)) {
						userInfo = JSONParser.getUserInfo(result);
						handler.sendEmptyMessage(4);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
	}
	
	//提交申购订单
	private void order() {
		// Records the amount being ordered so cheek() can tell whether the user later changed it.
		orderAmount = amount;
		if(isNetworkConnected(this)){
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(SimuApplyBuyActivity.this);
					// The amount is read again from the EditText on the worker thread, not from
					// the amount field.
					params.put("amount", sm_invest_et.getText().toString());
					params.put("username", account);
					params.put("product_id", bean.getId());
					String sign = MyHttpUtil
							.getMD5("amount=" + sm_invest_et.getText().toString()
									+ "&product_id=" + bean.getId() + "&username="
									+ account);
					params.put("sign", sign);
					Log.i("Tag", "username=" + account + "&product_id=" + bean.getId());
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.url_simu_order)), params);
					if (!TextUtils.isEmpty(result)) {
						orderInfo = JSONParser.getOrderInfo(result);
						Log.i("Tag", "result:" + result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
	}

	private void getTn() {
		if(isNetworkConnected(this)){
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", orderInfo.getOutOrderId());
					params.put("order_desc", orderInfo.getGoodExplain());
					// The keys are signed in alphabetical order: order_desc, orderid, pay_type.
					String sign = MyHttpUtil.getMD5("order_desc=" + orderInfo.getGoodExplain()
							+ "&orderid=" + orderInfo.getOutOrderId() + "&pay_type=3");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(6);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Starts the UnionPay plugin with the trade number from message 6 and the mode string from
	 * resources. Its result comes back to onActivityResult while from is 2.
	 */
	public void getNoCardPay() {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
				tn, getString(R.string.m_mode));
	}
}
