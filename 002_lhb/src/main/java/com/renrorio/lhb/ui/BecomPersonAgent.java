/*
 * Screen that collects a referrer, an optional sales centre, a return multiple and a delivery
 * address, creates an order on the server and pays it by one of four routes. On create it shows a
 * confirmation dialog and loads balances and the address list on background tasks queued on
 * `manager`; each task stores its parsed result in a field and posts a message to `handler`, which
 * updates the views on the main thread. A pay button runs checkInfo, sets `from` to the chosen
 * route and calls getOrderInfo; message 4 then branches on `from` to a balance payment screen, an
 * MPOS sign-data request or a transaction-number request for card-less payment. Results return
 * through onActivityResult, and a "pay_success" broadcast closes the screen.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.CoinBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BecomPersonAgent extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView back;
	private Button explanation_btn, amountUsePay_btn, mposPay_btn,
			bpa_bb_pay_btn;
	private TextView amountUse_tv, amountPay_tv, pact_tv, editAddress_tv,
			consigneeName_tv, consigneePhone_tv, consigneeCode_tv,
			consigneeAddress_tv, otherAddress_tv, bpa_bb_moeny_tv;
	private EditText recommendPerson_et, saleCentre_et, multipleBack_et;
	private CheckBox agree_cb;
	private View layout;
	private LinearLayout haveAddress_ll;
	private LinearLayout notHaveAddress_ll;
	private LinearLayout content_ll;
	private CoinBean coinBean;
	private String recommendPerson, sellCentre, multiple, expInfo;
	private OrderInfo info;
	/**
	 * Chosen payment route, read when message 4 arrives: 3 available balance, 2 MPOS, 5 coin
	 * balance, 4 card-less; set to 10 once a card-less result is handled so it is not handled
	 * again.
	 */
	private int from;
	/**
	 * Mirrors the agreement checkbox through its listener; starts true, so checkInfo passes this
	 * test until the box is unchecked.
	 */
	private boolean isAgree = true;
	private List<AddressInfo> list;
	private UserInfo userInfo;
	private MposPayBean mposPayBean;
	/**
	 * Message codes: 1 no network, 2 balances loaded, 3 addresses loaded, 4 order created, 5
	 * twenty-second timeout, 6 MPOS sign data ready, 7 transaction number ready.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				
				stopProgressDialog();
				// Cancels the pending timeout so the "network weak" toast does not appear after
				// the data has already arrived.
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				amountUse_tv.setText("可用余额：" + coinBean.getAmountUse() + "元");
				bpa_bb_moeny_tv.setText("宝赑余额：" + coinBean.getCoin() + "元");
				amountPay_tv.setText("宝民所需金额："
						+ coinBean.getAmountPersonAgent() + "元");
				break;
			case 3:
				stopProgressDialog();
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				// Only the first address is shown; a null or empty list switches to the no-address
				// layout, which leaves the consignee name empty so checkInfo skips building
				// expInfo.
				if (list != null && list.size() > 0) {
					AddressInfo info = list.get(0);
					haveAddress_ll.setVisibility(View.VISIBLE);
					notHaveAddress_ll.setVisibility(View.GONE);
					consigneeName_tv.setText(info.getName());
					consigneePhone_tv.setText(info.getMobile());
					consigneeCode_tv.setText(info.getZip());
					consigneeAddress_tv.setText(info.getAddress());
				}else{
					haveAddress_ll.setVisibility(View.GONE);
					notHaveAddress_ll.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				stopProgressDialog();
				removeMessages(5);
				// A non-empty message from the server means the order was not created; the message
				// is shown and no payment route runs.
				if (!TextUtils.isEmpty(info.getMsg())) {
					showToast(info.getMsg());
				} else {
					amountPay_tv.setText("宝民所需金额："
							+ info.getTotalAmount() + "元");
					switch (from) {
					case 3:
						if (coinBean == null) {
							showToast("网络不给力");
							break;
						}
						// Example: total 500.0 against an amountUse of "300" gives 500 > 300, so
						// only the toast appears; an equal amount proceeds to the payment screen.
						double amountUse = Double.parseDouble(coinBean
								.getAmountUse());
						if (info.getTotalAmount() > amountUse) {
							showToast("支付金额大于可用余额，请换其他支付方式");
						} else {
							Intent intent = new Intent(BecomPersonAgent.this,
									CanusePayActivity.class);
							intent.putExtra("orderId", info.getOutOrderId());
							intent.putExtra("amountUse",
									coinBean.getAmountUse());
							intent.putExtra("amountPay", info.getTotalAmount()
									+ "");
							intent.putExtra("from", 0);
							intent.putExtra("pay_type", 1);
							// Request code 102; a RESULT_OK from that screen finishes this one in
							// onActivityResult.
							startActivityForResult(intent, 102);

						}
						break;
					case 2:
						getMposSignData();
						break;
					case 5:
						if (coinBean == null) {
							showToast("网络不给力");
							break;
						}
						double coinBalance = Double.parseDouble(coinBean
								.getCoin());
						if (info.getTotalAmount() > coinBalance) {
							showToast("支付金额大于宝赑余额，请换其他支付方式");
						} else {
							Intent intent = new Intent(BecomPersonAgent.this,
									CanusePayActivity.class);
							intent.putExtra("orderId", info.getOutOrderId());
							intent.putExtra("amountUse", coinBean.getCoin());
							intent.putExtra("amountPay", info.getTotalAmount()
									+ "");
							intent.putExtra("from", 0);
							// Same screen as the available-balance route, but with the coin
							// balance and pay_type 2.
							intent.putExtra("pay_type", 2);
							startActivityForResult(intent, 102);
						}
						break;
					case 4:
						getTn();
						break;
					}

				}
				break;
			case 5:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 6:
				// A non-empty message means the sign-data request failed; returning here skips the
				// MPOS payment.
				if(!TextUtils.isEmpty(mposPayBean.getMsg())){
					showToast(mposPayBean.getMsg());
					return;
				}
				PayByMpos pay = new PayByMpos(BecomPersonAgent.this);
				pay.pay(mposPayBean);
				break;
			case 7:
				if(!TextUtils.isEmpty(mposPayBean.getMsg())){
					showToast(mposPayBean.getMsg());
					return;
				}
				// Kept in a field because getNoCardPay reads it rather than taking it as an
				// argument.
				tn = mposPayBean.getTn();
				getNoCardPay();
				break;
		
			}

		}
	};
	/**
	 * Closes this screen when another screen broadcasts "pay_success"; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};
	
	
	/**
	 * Text of the card-less result dialog; set in onActivityResult and checked again when the
	 * dialog button is tapped.
	 */
	private String msg = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.become_person_agent);
		// The dialog is shown before loading; its "no" button finishes the screen.
		creatDialog();
		init();
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_success");
		registerReceiver(myReceiver, filter);
		// The progress dialog stays up until message 2, 3 or the timeout message 5 stops it.
		startProgressDialog();
		getNetData();
		getAddress();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.bpa_back);
		explanation_btn = (Button) findViewById(R.id.bpa_explanation);
		content_ll=(LinearLayout)findViewById(R.id.become_agent_content);
		amountUse_tv = (TextView) findViewById(R.id.bpa_canuse_moeny_tv);
		bpa_bb_moeny_tv=(TextView)findViewById(R.id.bpa_bb_moeny_tv);
		amountPay_tv = (TextView) findViewById(R.id.bpa_agent_moeny_tv);
		recommendPerson_et = (EditText) findViewById(R.id.bpa_recommend_person_et);
		saleCentre_et = (EditText) findViewById(R.id.bpa_sell_centre_et);
		multipleBack_et = (EditText) findViewById(R.id.bpa_double_back_et);
		agree_cb = (CheckBox) findViewById(R.id.bpa_agree);
		pact_tv = (TextView) findViewById(R.id.bpa_pact);
		notHaveAddress_ll = (LinearLayout) findViewById(R.id.bpa_no_have_address_ll);
		editAddress_tv = (TextView) findViewById(R.id.bpa_edit_address_tv);
		haveAddress_ll = (LinearLayout) findViewById(R.id.bpa_have_address_ll);
		consigneeName_tv = (TextView) findViewById(R.id.bpa_consignee_name_tv);
		consigneePhone_tv = (TextView) findViewById(R.id.bpa_consignee_phone_tv);
		consigneeCode_tv = (TextView) findViewById(R.id.bpa_consignee_code_tv);
		consigneeAddress_tv = (TextView) findViewById(R.id.bpa_consignee_address_tv);
		otherAddress_tv = (TextView) findViewById(R.id.bpa_other_address_tv);
		amountUsePay_btn = (Button) findViewById(R.id.bpa_canuse_pay_btn);
		mposPay_btn = (Button) findViewById(R.id.bpa_mpos_pay_btn);
		bpa_bb_pay_btn=(Button)findViewById(R.id.bpa_bb_pay_btn);
		nocardPay_btn = (Button)findViewById(R.id.bpa_nocard_pay_btn);
		Intent intent = getIntent();
		// The launching intent must carry a UserInfo under "info"; its channel number pre-fills
		// the referrer field, and also the sales centre when getChannelIsSale() is 1.
		userInfo = (UserInfo) intent.getExtras().getSerializable("info");
		
		if(!TextUtils.isEmpty(userInfo.getChannelCoinNo())&&userInfo.getChannelCoinNo().length()>0){
			recommendPerson_et.setText(userInfo.getChannelCoinNo());
			if(userInfo.getChannelIsSale()==1){
				saleCentre_et.setText(userInfo.getChannelCoinNo());	
			}
		}
		
		back.setOnClickListener(this);
		pact_tv.setOnClickListener(this);
		explanation_btn.setOnClickListener(this);
		editAddress_tv.setOnClickListener(this);
		otherAddress_tv.setOnClickListener(this);
		amountUsePay_btn.setOnClickListener(this);
		mposPay_btn.setOnClickListener(this);
		bpa_bb_pay_btn.setOnClickListener(this);
		nocardPay_btn.setOnClickListener(this);
		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				isAgree = checked;
			}
		});
	}
	
	
	/**
	 * Posts the timeout first; the worker signs the form with the MD5 of "username=<account>". An
	 * empty response posts nothing, so the timeout message is what ends the wait.
	 */
	private void getNetData() {
		if (isNetworkConnected(BecomPersonAgent.this)) {
			handler.sendEmptyMessageDelayed(5, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BecomPersonAgent.this);
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username="+ account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(BecomPersonAgent.this
							.getString(R.string.ip)
							+ BecomPersonAgent.this
									.getString(R.string.coin_index),
							params);
					if (!TextUtils.isEmpty(result)) {
						coinBean = JSONParser.getCoinDetail(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	/**
	 * Same signed request as getNetData against the address-list URL; it sets no timeout of its
	 * own and relies on the one from getNetData.
	 */
	private void getAddress() {
		if (isNetworkConnected(BecomPersonAgent.this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BecomPersonAgent.this);
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username="+ account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(BecomPersonAgent.this
							.getString(R.string.ip)
							+ BecomPersonAgent.this
									.getString(R.string.list_address),
							params);
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getAddress(result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bpa_back:
			finish();
			break;
		case R.id.bpa_explanation:
			Intent intent3 = new Intent(this, ShowWebsiteActivity.class);
			intent3.putExtra("from", 2);
			startActivity(intent3);
			break;
		case R.id.bpa_pact:
			Intent intent4 = new Intent(this, PactActivity.class);
			intent4.putExtra("from", 5);
			startActivity(intent4);
			break;
		case R.id.bpa_edit_address_tv:
			Intent intent = new Intent(this, WriteMailAddress.class);
			intent.putExtra("from", 0);
			startActivityForResult(intent, 101);
			break;
		case R.id.bpa_other_address_tv:
			Intent intent1 = new Intent(this, AddressManageActivity.class);
			intent1.putExtra("from", 1);
			startActivityForResult(intent1, 100);
			break;
		case R.id.bpa_canuse_pay_btn:
			if (checkInfo()) {
				from = 3;
				getOrderInfo();
			}
			break;
		case R.id.bpa_mpos_pay_btn:
			if(checkInfo()){
				// The MPOS route needs the app labelled "左收右付" installed; if it is missing only
				// the install hint is shown and no order is created.
				if(!JudgeApkIsInstall.judge(BecomPersonAgent.this, "左收右付")){
					ShowHintDialog.showMposApk(BecomPersonAgent.this);
				}
				if(JudgeApkIsInstall.judge(BecomPersonAgent.this, "左收右付")){
					from=2;
					getOrderInfo();
				}
			}
			break;
		case R.id.bpa_bb_pay_btn:
			if (checkInfo()) {
				from = 5;
				getOrderInfo();
			}
			break;
		case R.id.bpa_nocard_pay_btn:
			if (checkInfo()) {
				from = 4;
				getOrderInfo();
			}
			break;
		}
	}

	/**
	 * Validates in order agreement, multiple, referrer, sales centre, and copies the field texts
	 * into recommendPerson, sellCentre, multiple and expInfo, which getOrderInfo reads later on
	 * its worker thread.
	 */
	private boolean checkInfo() {
		if (!isAgree) {
			showToast("请先同意宝赑计划用户协议");
			return false;
		}
		recommendPerson = recommendPerson_et.getText().toString();
		sellCentre = saleCentre_et.getText().toString();
		multiple = multipleBack_et.getText().toString();
		if (TextUtils.isEmpty(multiple)) {
			showToast("加倍返还倍数不能为空");
			return false;
		} else 
		{
			// Values from 0 to 200 pass; 201 and above are rejected.
			int db = Integer.parseInt(multiple);
			if (db < 0) {
				showToast("加倍返还倍数不能小于1");
				return false;
			}else if (db>200) {
				showToast("加倍返还倍数大于200");
				return false;
			}
		}
		// Referrer is required and must be 8 or 11 characters; the sales centre may be empty but
		// otherwise follows the same length rule. Example: "12345678" passes, "1234567" fails.
		if ( TextUtils.isEmpty(recommendPerson)) {
			showToast("推荐人不能为空");
			return false;
		}else if (!TextUtils.isEmpty(recommendPerson)
				&& recommendPerson.length() != 8
				&& recommendPerson.length() != 11) {
			showToast("推荐人格式应为8位或11位数字");
			return false;
		}else if (!TextUtils.isEmpty(sellCentre) && sellCentre.length() != 8
				&& sellCentre.length() != 11) {
			showToast("销售中心格式应为8位或11位数字");
			return false;
		}
		else {
			String name = consigneeName_tv.getText().toString();
			// With no consignee shown the method still returns true but leaves expInfo unchanged,
			// so it keeps its earlier value, or null if never set.
			if (TextUtils.isEmpty(name)) {
				return true;
			}
			String mobile = consigneePhone_tv.getText().toString();
			String address = consigneeAddress_tv.getText().toString();
			String code = consigneeCode_tv.getText().toString();
			// Joins the consignee fields as "name|mobile|address|zip" for the exp_info parameter.
			expInfo = name + "|" + mobile + "|" + address + "|" + code;
			return true;
		}
	}
	
	 /** 
	    * 创建对话框. 
	    */  
	    public void creatDialog(){  
	        //获取LayoutInflater对象  
	       LayoutInflater inflater = getLayoutInflater();  
	       layout = inflater.inflate(R.layout.become_person_agent_dialog, (ViewGroup)findViewById(R.id.dialog));  
	       final AlertDialog builder = new AlertDialog.Builder(this).create();  
	       builder.setView(layout);  
	       // Back cannot dismiss the dialog; only its two buttons close it.
	       builder.setCancelable(false);
	       layout.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					builder.cancel();	
				}
			});
	       layout.findViewById(R.id.no_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.cancel();
				finish();
			}
		});
	       builder.show();  
	    }
	    
		/**
		 * Must run after checkInfo has filled the input fields. Starts the progress dialog and
		 * timeout, then posts the order form on a worker and stores the parsed OrderInfo in `info`
		 * before posting message 4.
		 */
		public void getOrderInfo(){
			if(isNetworkConnected(BecomPersonAgent.this)){	
				startProgressDialog();
				handler.sendEmptyMessageDelayed(5, 20000);
				manager.addTask(new Runnable() {
					@Override
					public void run() {
					 
						Map<String, String> params = new HashMap<String, String>();
						String account = SharedPerferenceUtil.getAccount(BecomPersonAgent.this);
						params.put("username",account);
						params.put("recommender",recommendPerson);
						params.put("seller", sellCentre);
						params.put("multiple", multiple);
						params.put("exp_info", expInfo);
						// The signed text lists the non-empty keys in alphabetical order. Example
						// with all set: start "multiple=2&username=A", prepend "exp_info=E&",
						// insert "&recommender=R" right after "multiple=2", then insert
						// "&seller=S" before the last "&", giving
						// "exp_info=E&multiple=2&recommender=R&seller=S&username=A".
						StringBuffer text =new StringBuffer();
						text.append("multiple=" + multiple+"&username="+account);
						if(!TextUtils.isEmpty(expInfo)){
							text.insert(0,"exp_info="+expInfo+"&");
						}
						if(!TextUtils.isEmpty(recommendPerson)){
							text.insert(
									text.indexOf("multiple="+multiple)+"multiple=".length()+multiple.length(),"&recommender="
									+recommendPerson);
						}
						if(!TextUtils.isEmpty(sellCentre)){
							text.insert(text.lastIndexOf("&"),"&seller="+sellCentre);
						}
						
						Log.i("Tag", text.toString());
						String sign = MyHttpUtil.getMD5(text.toString());
						
						params.put("sign", sign);
				
						String result=MyHttpUtil.doPost(BecomPersonAgent.this.getString(R.string.ip)+BecomPersonAgent.this.getString(R.string.coin_order_agent), params);
						if (!TextUtils.isEmpty(result)) {
							Log.v("Tag", "1:9:from"+from);
							info = JSONParser.getOrderInfo(result);
							Log.i("Tag", result);
							handler.sendEmptyMessage(4);

						}
					}
				});
			}else{
				// Without a network only a toast is shown; the progress dialog and timeout are not
				// started.
				handler.sendEmptyMessage(1);
			}
		
	
		}
		/**
		 * Requests MPOS sign data for the current order; the signed text is
		 * "orderid=<id>&pay_type=2". The response goes to message 6, which hands the bean to
		 * PayByMpos.
		 */
		private void getMposSignData() {
			if (isNetworkConnected(BecomPersonAgent.this)) {
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("pay_type", "2");
						params.put("orderid", info.getOutOrderId());
						String sign=MyHttpUtil.getMD5("orderid="+info.getOutOrderId()+"&pay_type=2");
						params.put("sign", sign);
						String result = MyHttpUtil.doPost(
								getString(R.string.get_sign_data), params);
						Log.i("Tag", info.getOutOrderId() + "result=" + result);
						if (!TextUtils.isEmpty(result)) {
							mposPayBean = JSONParser
									.getMposPayBean(result);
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
		 * Three independent checks: address picks and the balance screen by request code, MPOS
		 * results by result code 100, and card-less results by the route in `from`.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode==Activity.RESULT_OK) {
				// 101 comes from writing a new address, so the have-address layout is switched on;
				// 100 comes from the address list and only replaces the texts.
				if (requestCode==101) {
					AddressInfo info=(AddressInfo)data.getExtras().getSerializable("address");
					haveAddress_ll.setVisibility(View.VISIBLE);
					notHaveAddress_ll.setVisibility(View.GONE);
					consigneeName_tv.setText(info.getName());
					consigneePhone_tv.setText(info.getMobile());
					consigneeCode_tv.setText(info.getZip());
					consigneeAddress_tv.setText(info.getAddress());
				}else if(requestCode==100){
					AddressInfo info=(AddressInfo)data.getExtras().getSerializable("address");
					consigneeName_tv.setText(info.getName());
					consigneePhone_tv.setText(info.getMobile());
					consigneeCode_tv.setText(info.getZip());
					consigneeAddress_tv.setText(info.getAddress());
				}else if (requestCode==102) {
					finish();
				}
			}
			// An MPOS result arrives as result code 100 carrying an NLResult; only code 6000 with
			// data goes on to signature checking.
			if(resultCode==100 && data != null){
				NLResult rslt = data.getParcelableExtra("result");
				Log.d("Tag", rslt.toString());
				if(rslt.getResultCode() == 6000 && rslt.getData()!=null){
					ResultData rdata = rslt.getData();
					Log.d("Tag", rdata.toString());
					// Public key passed to SignUtils.verifySignData to check the result's
					// signature over its data.
					String platPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB";
					
					if(SignUtils.verifySignData(platPublicKey,rdata,rslt.getSignData())){
						Log.d("Tag", "验签成功");
						if(rdata instanceof com.newland.jsums.paylib.model.OrderInfo){
	    					Log.d("Tag", "子类");
	    					// Only an order status of "1" counts as paid and finishes with
	    					// RESULT_OK; other statuses do nothing.
	    					if("1".equals(((com.newland.jsums.paylib.model.OrderInfo)rdata).getOrderStatus())){
	    						showToast("支付成功");
	    						setResult(RESULT_OK);
	    						finish();
							}
	    				}
					}
					else{
						showToast("验签失败");
					}					
				}
			}
			// Card-less payment result; `from` is changed first so a later result is not treated
			// as card-less. A "cancel" result returns without a dialog.
			if (from==4 && requestCode != 100 && requestCode != 101) {
				from=10;
				if (data != null) {
		            String str = data.getExtras().getString("pay_result");
		             
		            if (str.equalsIgnoreCase("success")) {
		            	msg="支付成功！";
		            } else if (str.equalsIgnoreCase("fail")) {
		            	msg="支付失败！";
		            } else if (str.equalsIgnoreCase("cancel")) {
		            	return;
		            }
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("支付结果通知");	
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only the success message finishes the screen with RESULT_OK; after a
							// failure the user stays here and can retry.
							if (msg=="支付成功！") {
								setResult(Activity.RESULT_OK);
			    				finish();
							}
						}
					});
					builder.create().show();
					
				}
			}
		}
		/**
		 * Reloads balances and addresses in the same way as onCreate, under a fresh progress
		 * dialog.
		 */
		@Override
		public void refresh() {
			startProgressDialog();
			getNetData();
			getAddress();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(netStateReceiver);
			// Pairs with the registration of myReceiver in onCreate.
			unregisterReceiver(myReceiver);
		}
		/**
		 * Transaction number from the server for the card-less route, set by message 7 and passed
		 * to UPPayAssistEx.
		 */
		private String tn;
		private Button nocardPay_btn;
		/**
		 * Requests a transaction number for the current order; the signed text is
		 * "order_desc=<desc>&orderid=<id>&pay_type=3". The response goes to message 7, which
		 * stores the number and starts payment.
		 */
		private void getTn() {
			if (isNetworkConnected(BecomPersonAgent.this)) {
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("pay_type","3");
						params.put("orderid", info.getOutOrderId());
						params.put("order_desc",info.getGoodExplain());
						String sign=MyHttpUtil.getMD5("order_desc="+info.getGoodExplain()+"&orderid="+info.getOutOrderId()+"&pay_type=3");
						params.put("sign", sign);
						String result = MyHttpUtil.doPost(
								getString(R.string.get_sign_data), params);
						if (!TextUtils.isEmpty(result)) {
							mposPayBean=JSONParser.getMposPayBean(result);
							handler.sendEmptyMessage(7);
						}
					}
				});
			} else {
				handler.sendEmptyMessage(1);
			}
			
		}
		/**
		 * Launches PayActivity through UPPayAssistEx with the stored number and the configured
		 * mode; its result comes back to onActivityResult while `from` is still 4.
		 */
		public void getNoCardPay() {
			// 获取上文TN后，下面调用银联支付控件
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
					getString(R.string.m_mode));
	}
}
