/*
 * Loads a purchase order for the heart or star upgrade and lets the user pay for it from the coin
 * balance, the usable balance, a card-reader app or a no-card plugin. Network work runs as tasks
 * on the inherited manager. Each task stores its parsed result in a field (order or mposPayBean)
 * and then posts a numbered message to handler, which reads that field on the UI thread. order
 * must be loaded before any pay button does anything. Every payment route reports back through
 * onActivityResult, and a successful payment ends with setResult(RESULT_OK) and finish.
 */
package com.renrorio.lhb.ui;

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
 * 页面功能：直升心/直升星 购买
 */
public class ElevateBuyActivity extends NeedRefreshStsActivity implements OnClickListener{

	/**
	 * Value 1 selects the heart title, order endpoint and from code 4. Any other value selects the
	 * star title and from code 5 and hides the no-card button; a missing extra defaults to 0.
	 */
	private int from; //1：直升心  其他：直升星
	private ImageView back;
	private TextView title;
	private LinearLayout content_ll;
	
	private TextView canuseAmount_tv,coinAmount_tv,payAmount_tv;
	private Button coinPay_btn,canusePay_btn,posPay_btn,nocardPay_btn,nfcPay_btn;
	
	/**
	 * Balances arrive as strings and are only parsed by Double.parseDouble at click time, so a
	 * null or non-numeric extra throws there rather than here.
	 */
	private String amountUse,amountCoin;
	/**
	 * Stays null until getOrder's task parses a non-empty response; the balance and no-card
	 * buttons silently do nothing while it is null.
	 */
	private OrderInfo order;
	/**
	 * Written by both getMposSignData and getTn; handler cases 3 and 4 read whatever the most
	 * recent of those tasks stored.
	 */
	private MposPayBean mposPayBean;
	private String tn;
	/**
	 * Set in handler case 4 just before the no-card plugin starts, so the next onActivityResult
	 * reads pay_result; cleared on that first result.
	 */
	private boolean isNocardPay = false;
	/**
	 * Kept as a field so the dialog button listener can still check the text after
	 * onActivityResult has returned; inside handleMessage this name is shadowed by the Message
	 * parameter.
	 */
	private String msg="";
	
	/**
	 * Extras are read before init because init uses from and the amounts. getOrder runs last so
	 * the views exist when handler case 2 fills them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elevate_buy);
		getIntentDate();
		init();
		getOrder();
	}
	
	private void init() {
		back = (ImageView)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title_tv);
		content_ll = (LinearLayout)findViewById(R.id.elevate_buy_content);
		
		canuseAmount_tv = (TextView)findViewById(R.id.elevate_buy_canuse_amount);
		coinAmount_tv = (TextView)findViewById(R.id.elevate_buy_coin_amount);
		payAmount_tv = (TextView)findViewById(R.id.elevate_buy_pay_amount);
		coinPay_btn = (Button)findViewById(R.id.elevate_buy_pay_coin);
		canusePay_btn = (Button)findViewById(R.id.elevate_buy_pay_canuse);
		posPay_btn = (Button)findViewById(R.id.elevate_buy_pay_pos);
		nocardPay_btn = (Button)findViewById(R.id.elevate_buy_pay_nocard);
		
		if(from == 1) {
			title.setText("直升心");
		}else {
			title.setText("直升星");
			nocardPay_btn.setVisibility(View.GONE);
		}
		
		canuseAmount_tv.setText(amountUse);
		coinAmount_tv.setText(amountCoin);
		
		back.setOnClickListener(this);
		coinPay_btn.setOnClickListener(this);
		canusePay_btn.setOnClickListener(this);
		posPay_btn.setOnClickListener(this);
		nocardPay_btn.setOnClickListener(this);
	}
	
	private void getIntentDate() {
		Intent intent = getIntent();
		amountCoin = intent.getStringExtra("amountCoin");
		amountUse = intent.getStringExtra("amountUse");
		from = intent.getIntExtra("from", 0);
	}
	
	/**
	 * Does nothing when offline, and no progress dialog is shown then. The request is signed with
	 * the MD5 of "username=<account>". A non-empty reply is parsed and message 2 is posted; an
	 * empty reply posts 5, so the progress dialog is stopped in both cases.
	 */
	private void getOrder() {
		if(isNetworkConnected(ElevateBuyActivity.this)) {
			startProgressDialog();
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					
					String account = SharedPerferenceUtil.getAccount(ElevateBuyActivity.this);
					params.put("username", account);
					String sign = "";
					String result = "";
					sign =  MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					
					// Both endpoints are appended to the same ip string; only the path differs by
					// from.
					if(from == 1) {
						result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.elevate_sale_order)),params);
					}else {
						result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.elevate_start_order)),params);
					}
					if(!TextUtils.isEmpty(result)) {
						order = JSONParser.getOrderInfo(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			});
		}
	}
	
	/**
	 * Requests card-reader signing data with pay_type 2. The signed string lists its keys in
	 * alphabetical order, as getTn does. An empty reply posts no message, so the tap has no
	 * visible effect.
	 */
	private void getMposSignData() {
		if(isNetworkConnected(ElevateBuyActivity.this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", order.getOutOrderId());
					String sign = "orderid="+order.getOutOrderId()+"&pay_type=2";
					sign= MyHttpUtil.getMD5(sign);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data),params);
					if(!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag","result:"+result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.elevate_buy_pay_coin:
			if(order == null) {
				break;
			}
			intent.setClass(ElevateBuyActivity.this, CanusePayActivity.class);
			intent.putExtra("orderId", order.getOutOrderId());
			intent.putExtra("amountUse", amountCoin);
			intent.putExtra("amountPay", order.getTotalAmount()+"");
			if(from == 1) {
				intent.putExtra("from", 4);
			}else {
				intent.putExtra("from", 5);
			}
			intent.putExtra("pay_type", 2);
			// Example: amountCoin "50.00" against a total of 49.5 gives 50.0 >= 49.5, so
			// CanusePayActivity starts with request code 102. An equal balance also passes.
			if(Double.parseDouble(amountCoin) >= order.getTotalAmount()) {
				startActivityForResult(intent, 102);
			}else {
				showToast("宝赑余额不足,请换一种支付方式");
			}
			break;
		case R.id.elevate_buy_pay_canuse:
			if(order == null) {
				break;
			}
			intent.setClass(ElevateBuyActivity.this, CanusePayActivity.class);
			intent.putExtra("orderId", order.getOutOrderId());
			intent.putExtra("amountUse", amountUse);
			intent.putExtra("amountPay", order.getTotalAmount()+"");
			if(from == 1) {
				intent.putExtra("from", 4);
			}else {
				intent.putExtra("from", 5);
			}
			// pay_type 1 marks the usable balance; the coin branch above sends 2 to the same
			// activity.
			intent.putExtra("pay_type", 1);
			if(Double.parseDouble(amountUse) >= order.getTotalAmount()) {
				startActivityForResult(intent, 102);
			}else {
				showToast("可用余额不足,请换一种支付方式");
			}
			break;
		case R.id.elevate_buy_pay_pos:
			// The card-reader route needs the external app to be installed. Without it a hint
			// dialog is shown and the order is not checked.
			if(!JudgeApkIsInstall.judge(ElevateBuyActivity.this,"左收右付")) {
				ShowHintDialog.showMposApk(ElevateBuyActivity.this);
				return;
			}
			if(order!=null) {
				getMposSignData();
			}
			break;
		case R.id.elevate_buy_pay_nocard:
			if(order!=null) {
				getTn();
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three result sources are checked one after another rather than exclusively: resultCode
		// 100 from the card-reader library, request 102 from CanusePayActivity, and the no-card
		// flag.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 100 && data != null) {
			NLResult rslt = data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());
			// Only result code 6000 with data present is checked against the embedded public key.
			// Success needs the paylib OrderInfo subtype with order status "1"; any other status
			// passes without a message.
			if(rslt.getResultCode()==6000&&rslt.getData()!=null)
            {
                ResultData rdata = rslt.getData();
                Log.d("Tag", rdata.toString());
                if(SignUtils.verifySignData("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB", 
                        rdata,rslt.getSignData())){
                	Log.d("Tag","验签成功");
                    if(rdata instanceof com.newland.jsums.paylib.model.OrderInfo){
                    	//支付处理
                    	Log.d("Tag","子类");
                    	if("1".equals(((com.newland.jsums.paylib.model.OrderInfo) rdata).getOrderStatus())){
                    		showToast("支付成功");
                    		setResult(RESULT_OK);
        					finish();
                    	}
                    }
                }else{
                	showToast("验签失败");
                }

            }
		}
		//回调
		if(requestCode == 102 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		//回调
		if(isNocardPay) {
			isNocardPay = false;
			if (data == null) {
	            return;
	        }
	        // "success" and "fail" set the dialog text, and "cancel" returns without a dialog. Any
	        // other value shows the dialog with whatever msg held before.
	        String str = data.getExtras().getString("pay_result");
	        if(str.equalsIgnoreCase("success")) {
	        	msg = "支付成功！";
	        }else if(str.equalsIgnoreCase("fail")) {
	        	msg = "支付失败！";
	        }else if(str.equalsIgnoreCase("cancel")) {
	        	return;
	        }
	        AlertDialog.Builder builder = new AlertDialog.Builder(ElevateBuyActivity.this);
	        builder.setTitle("支付结果通知");
	        builder.setMessage(msg);
	        builder.setInverseBackgroundForced(true);
	        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            	// Only a success closes the screen; after a failure the user stays here to try
	            	// another method.
	            	if(msg == "支付成功！") {
	            		setResult(RESULT_OK);
	    	        	finish();
	            	}
	            }
	        });
	        builder.create().show();
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			// A non-empty msg in the parsed order is a server-side message shown instead of the
			// pay panel. Otherwise the total is shown and the content is revealed.
			case 2:
				if(!TextUtils.isEmpty(order.getMsg())) {
					showToast(order.getMsg());
				}else {
					payAmount_tv.setText(order.getTotalAmount()+"");
					content_ll.setVisibility(View.VISIBLE);
				}
				stopProgressDialog();
				break;
			case 3:
				// Same error convention as case 2; without a message the signing data goes
				// straight to PayByMpos.
				if(!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				}else {
					PayByMpos pay = new PayByMpos(ElevateBuyActivity.this);
					pay.pay(mposPayBean);
				}
				break;
			case 4:
				// The tn from the reply is stored before the plugin launch reads it in
				// getNoCardPay.
				if(!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				}else {
					tn = mposPayBean.getTn();
					isNocardPay = true;
					getNoCardPay();
				}
				break;
			case 5:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void refresh() {
		getOrder();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs the inherited netStateReceiver with unregistration when this screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}
	
	/**
	 * 获取支付TN
	 */
	private void getTn() {
		// Like getMposSignData but with pay_type 3 and the goods description, so the reply carries
		// a tn for the no-card plugin. That reply is routed to handler case 4.
		if(isNetworkConnected(ElevateBuyActivity.this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", order.getOutOrderId());
					params.put("order_desc", order.getGoodExplain());
					// The signed string again lists keys alphabetically, order_desc, orderid,
					// pay_type, matching the posted params.
					String sign = "order_desc="+order.getGoodExplain()
							+"&orderid="+order.getOutOrderId()
							+"&pay_type=3";
					sign= MyHttpUtil.getMD5(sign);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data),params);
					if(!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(4);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 银联无卡支付
	 */
	public void getNoCardPay(){
        //参数依次为当前activity、插件中的支付Activity、两个空参数、交易流水号tn和模式
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, getString(R.string.m_mode));
    }
}
