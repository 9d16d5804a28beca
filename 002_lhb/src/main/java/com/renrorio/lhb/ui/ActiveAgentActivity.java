/*
 * Collects the details needed to activate another account and submits an activation order. The
 * details are the account to activate, a recommender, an optional sales centre, a pay password and
 * an optional shipping address. The order is paid from the coin balance, the available balance, an
 * MPOS card reader, or UnionPay card-less payment. A button click sets from and payType, checkInfo
 * validates the form and copies it into fields, and pay posts them on the manager's background
 * queue. Worker threads store parsed replies in fields and post numbered messages to handler,
 * which updates views on the UI thread and chains to the next request or launches the external
 * payment, whose result returns through onActivityResult.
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
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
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
import java.util.List;
import java.util.Map;

/**
 * 激活宝民
 */

public class ActiveAgentActivity extends NeedRefreshStsActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView title;
	private TextView amountCoin_tv,caa_amount_use,costCoin_tv,pact_tv;  //宝贝总额,可用余额，消费成本,协议
	private EditText activeAccount_et,recommendPerson_et,saleCentre_et,pwd_et;  //激活宝民账号，推荐人，销售中心，支付密码
	private CheckBox agree_cb;  //是否同意协议
	/**
	 * checkInfo writes these fields on the UI thread and the Runnable in pay reads them, so
	 * checkInfo must succeed before each pay call.
	 */
	private String account,amountCoin,amountUse,costCoin,activeAccount,recommendPerson,saleCentre,channelNo,isSale,pwd,expInfo,payType;
	private Button pay_btn,caa_can_pay_btn,caa_pay_mpos,caa_pay_nocard;
	private MposPayBean mposPayBean;//mpos支付信息model
	private String tn;//	traNo
	/**
	 * Selects what handler case 3 does once the order exists: 0 finishes, 1 starts MPOS payment, 2
	 * starts card-less payment; onActivityResult sets it to 10 after handling one card-less
	 * result.
	 */
	private  int from;
	
	/**
	 * Starts true, so checkInfo passes the agreement check until the checkbox listener reports it
	 * unchecked.
	 */
	private boolean isAgree = true;  //是否同意协议
	private LinearLayout notHaveAddress_ll,haveAddress_ll;  //没有地址布局和有地址布局
	private TextView consigneeName_tv,consigneePhone_tv,consigneeCode_tv,consigneeAddress_tv,userOtherAddress_tv,editAdress_tv;
	/**
	 * Written by the getAddress worker thread and read by handler case 2, which shows only the
	 * first entry.
	 */
	private List<AddressInfo> list;  //地址集合
	/**
	 * Set by the pay worker before message 3; case 3, getMposSignData and getTn all read it
	 * afterwards.
	 */
	private OrderInfo info;  //订单model
	private boolean flag = true;
	private String msg = "";  //银联支付结果提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_active_agent);
		
		init();  //初始化控件
		
		// Every request below sends and signs with this account.
		account=SharedPerferenceUtil.getAccount(this);
		
		Intent intent = getIntent();
		
		amountCoin = intent.getStringExtra("amountCoin");  //宝贝总数
		amountUse = intent.getStringExtra("amountUse");  //可用余额
		costCoin = intent.getStringExtra("costCoin");  //商品价值（消费成本）
		channelNo = intent.getStringExtra("channelNo");  //渠道号
		isSale = intent.getStringExtra("isSale");
		
		//isSale为1时，将渠道号填入销售中心
		if(!TextUtils.isEmpty(channelNo) && "1".equals(isSale)){
			saleCentre_et.setText(channelNo);
		}
		
		// checkInfo later parses these TextView texts with Double.parseDouble, so the "0"
		// fallbacks keep that parse working when an extra is absent.
		if(!TextUtils.isEmpty(amountCoin)){
			amountCoin_tv.setText(amountCoin);
		}else {
			amountCoin_tv.setText("0");
		}
		
		if(!TextUtils.isEmpty(amountUse)){
			caa_amount_use.setText(amountUse);
		}else {
			caa_amount_use.setText("0");
		}
		
		if(!TextUtils.isEmpty(costCoin)){
			costCoin_tv.setText(costCoin);
		}else {
			costCoin_tv.setText("0");
		}
		
		//渠道号不为空时，填入推荐人
		if(!TextUtils.isEmpty(channelNo)){
			recommendPerson_et.setText(channelNo);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amountCoin_tv = (TextView) findViewById(R.id.caa_amount_coin);
		caa_amount_use = (TextView) findViewById(R.id.caa_amount_use);
		costCoin_tv = (TextView) findViewById(R.id.caa_cost_coin);
		activeAccount_et = (EditText) findViewById(R.id.caa_active_account);
		recommendPerson_et = (EditText) findViewById(R.id.caa_recommend_person);
		saleCentre_et = (EditText) findViewById(R.id.caa_sale_centre);
		pwd_et = (EditText) findViewById(R.id.caa_pwd);
		agree_cb = (CheckBox) findViewById(R.id.caa_agree);
		pact_tv = (TextView) findViewById(R.id.caa_pact);
		notHaveAddress_ll = (LinearLayout) findViewById(R.id.caa_no_have_address_ll);
		haveAddress_ll = (LinearLayout) findViewById(R.id.caa_have_address_ll);
		consigneeName_tv = (TextView) findViewById(R.id.caa_consignee_name_tv);
		consigneePhone_tv = (TextView) findViewById(R.id.caa_consignee_phone_tv);
		consigneeCode_tv = (TextView) findViewById(R.id.caa_consignee_code_tv);
		consigneeAddress_tv = (TextView) findViewById(R.id.caa_consignee_address_tv);
		userOtherAddress_tv = (TextView) findViewById(R.id.caa_other_address_tv);
		editAdress_tv = (TextView) findViewById(R.id.caa_edit_address_tv);
		pay_btn = (Button) findViewById(R.id.caa_pay_btn);
		caa_can_pay_btn = (Button) findViewById(R.id.caa_can_pay_btn);
		caa_pay_mpos = (Button) findViewById(R.id.caa_pay_mpos);
		caa_pay_nocard = (Button) findViewById(R.id.caa_pay_nocard);
		
		
		title.setText("激活宝民");
		pwd_et.setKeyListener(DialerKeyListener.getInstance());  //给密码输入框设置只能输入拨号字符
		
		back.setOnClickListener(this);
		pact_tv.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		caa_can_pay_btn.setOnClickListener(this);
		userOtherAddress_tv.setOnClickListener(this);
		editAdress_tv.setOnClickListener(this);
		caa_pay_mpos.setOnClickListener(this);
		caa_pay_nocard.setOnClickListener(this);
		
		// isAgree mirrors the checkbox so checkInfo need not read the view.
		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgree = isChecked;
			}
		});
		
	}

	/**
	 * 从服务器获取地址列表
	 */
	private void getAddress() {
		//如果网络可用，则需要从网络获取
		if(isNetworkConnected(this)){
			
			startProgressDialog();
			// Message 4 arrives after 20 seconds as a timeout; handleMessage removes any pending
			// message 4 whenever another message arrives, so a timely reply cancels it.
			handler.sendEmptyMessageDelayed(4, 20000L);
			
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					
					Map<String, String> params = new HashMap<String, String>();
					
					//网络连接如果可用，首先从网上获取收货人的信息
					params.put("username", account);
					
					// The signature is the MD5 of the query-style string "username=<account>".
					String sign = MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					
					String result= MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.list_address)), params);
					
					// An empty reply sends nothing, so the pending timeout message is what closes
					// the dialog and reports the failure.
					if(!TextUtils.isEmpty(result)){
						
						//解析地址集合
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
		case R.id.caa_pact:  //协议
			Intent intent2 = new Intent(this, PactActivity.class);
			intent2.putExtra("from", 5);
			startActivity(intent2);
			break;
		case R.id.caa_edit_address_tv:  //前往填写地址
			Intent intent = new Intent(this, WriteMailAddress.class);
			intent.putExtra("from", 0);
			startActivityForResult(intent, 101);
			
			break;
		case R.id.caa_other_address_tv:  //选择其他地址
			Intent intent1 = new Intent(this, AddressManageActivity.class);
			
			//将当前状态设为选择地址
			intent1.putExtra("from", 1);
			
			startActivityForResult(intent1, 100);
			break;	
			
			
			case R.id.caa_pay_btn: // 宝贝支付

				// payType must be set before checkInfo, which compares it to choose the balance
				// check: "2" checks the coin total, "1" the available balance, and "0" skips both.
				from = 0;
				payType = "2";   //宝贝支付
				
				if(checkInfo()){
					pay();  //支付
				}

				break;

			case R.id.caa_can_pay_btn: // 可用余额支付
				from = 0;
				payType = "1";   //可用余额支付
				
				if(checkInfo()){
					pay();  //支付
				}

				break;
				
			case R.id.caa_pay_mpos:    //MPOS刷卡支付
				// MPOS and card-less payments both use payType "0" and differ only in from, which
				// decides the step after the order is created.
				from = 1;
				payType="0";
				if(checkInfo()){
					pay();  //支付
				}
				break;
				
			case R.id.caa_pay_nocard:    //银联无卡支付
				from = 2;
				payType="0";
				if(checkInfo()){
					pay();  //支付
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
	 * 提交激活宝民订单
	 */
	private void pay() {
		if(isNetworkConnected(this)){
			startProgressDialog();
			// Same 20-second timeout as in getAddress.
			handler.sendEmptyMessageDelayed(4, 20000L);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params=new HashMap<String, String>();
					params.put("username", account);
					params.put("activated_username", activeAccount);
					params.put("recommender", recommendPerson);
					params.put("seller", saleCentre);
					params.put("exp_info", expInfo);
					params.put("pay_pwd", pwd);
					params.put("pay_type", payType);
					
					//用于生成sign签名
					StringBuffer text = new StringBuffer();
					// Keys are concatenated in alphabetical order. Optional pairs are inserted to
					// keep that order: with exp_info E and seller S the string becomes
					// "activated_username=A&exp_info=E&pay_pwd=P&pay_type=T&recommender=R&seller=S&username=U".
					text.append("activated_username="+activeAccount+"&"+"pay_pwd="+pwd+"&"+
							"pay_type="+payType+"&"+"recommender="+recommendPerson+"&username="+account);
					
					if(!TextUtils.isEmpty(expInfo)){
						// Inserting at the first "&" places exp_info right after
						// activated_username; this does not move the final "&username", so the
						// seller insertion below still lands before it.
						text.insert(text.indexOf("&"), "&exp_info="+expInfo);
					}
					
					if(!TextUtils.isEmpty(saleCentre)){
						// lastIndexOf finds the "&" before username, so seller falls between
						// recommender and username.
						text.insert(text.lastIndexOf("&"), "&seller="+saleCentre);
					}
					
					// Empty optional values are left out of the signature, but their keys are
					// still put into params.
					String sign = MyHttpUtil.getMD5(text.toString());
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.coin_active_other)), params);
					if(!TextUtils.isEmpty(result)){
						Log.i("Tag", result);
						// info is handed to the UI thread through message 3; an empty reply leaves
						// the timeout to report failure.
						info = JSONParser.getOrderInfo(result);
						handler.sendEmptyMessage(3);
					}
				}
			});
			
		}else {
			// Offline, no progress dialog is started and only the toast from message 1 is shown.
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 激活宝民前信息核实
	 */
	private boolean checkInfo() {
		// Only the first failing check is reported, and true is returned only when every check
		// passes.
		boolean flag = false;
		
		if(!isAgree){
			showToast("请先同意宝贝计划用户协议");
		}else{
			activeAccount = activeAccount_et.getText().toString();
			recommendPerson = recommendPerson_et.getText().toString();
			saleCentre = saleCentre_et.getText().toString();
			pwd = pwd_et.getText().toString();
			
			if(TextUtils.isEmpty(activeAccount)){
				showToast("激活帐号不能为空");
			}else if(TextUtils.isEmpty(recommendPerson)){
				showToast("推荐人不能为空");
			}else if(recommendPerson.length() != 8 && recommendPerson.length() != 11){
				showToast("推荐人格式应为8位或11数字");
			}else if(!TextUtils.isEmpty(saleCentre) && saleCentre.length() != 8 && saleCentre.length() != 11){
				showToast("销售中心格式应为8位数字或11数字");
			}else if(TextUtils.isEmpty(pwd)){
				showToast("支付密码不能为空");
			}else if(Double.parseDouble(costCoin_tv.getText().toString()) > Double.parseDouble(amountCoin_tv.getText().toString())&&payType=="2"){
				showToast("宝贝余额不足");
			}else if(Double.parseDouble(costCoin_tv.getText().toString()) > Double.parseDouble(caa_amount_use.getText().toString())&&payType=="1"){
				showToast("可用余额不足");			
			}else{
				// expInfo is rebuilt only when an address is shown, as "name|mobile|address|zip",
				// e.g. "N|M|A|Z"; otherwise it keeps whatever it held before, initially null.
				String name = consigneeName_tv.getText().toString();
				
				if(!TextUtils.isEmpty(name)){
					String mobile = consigneePhone_tv.getText().toString();
					String address = consigneeAddress_tv.getText().toString();
					String code = consigneeCode_tv.getText().toString();
					expInfo = new StringBuilder(String.valueOf(name))
							.append("|").append(mobile) 
							.append("|").append(address)
							.append("|").append(code).toString();
				}
				flag = true;
			}
		}
		
		return flag;
	}

	/**
	 * 收货地址选择及支付结果返回的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		if(resultCode == Activity.RESULT_OK){
			
			// Request 101 comes from WriteMailAddress and switches the address panel to visible
			// before filling it.
			if(requestCode == 101){  //编辑地址
				Bundle bundle = data.getExtras();
				AddressInfo info = (AddressInfo) bundle.getSerializable("address");
				
				haveAddress_ll.setVisibility(View.VISIBLE);
				notHaveAddress_ll.setVisibility(View.GONE);
				
				consigneeName_tv.setText(info.getName());
				consigneePhone_tv.setText(info.getMobile());
				consigneeCode_tv.setText(info.getZip());
				consigneeAddress_tv.setText(info.getAddress());
				
			}else if(requestCode == 100){  //选择其他收货地址
				// Request 100 comes from AddressManageActivity; only the texts are replaced and
				// panel visibility is left as it is.
				Bundle bundle = data.getExtras();
				AddressInfo info = (AddressInfo) bundle.getSerializable("address");

				consigneeName_tv.setText(info.getName());
				consigneePhone_tv.setText(info.getMobile());
				consigneeCode_tv.setText(info.getZip());
				consigneeAddress_tv.setText(info.getAddress());
				
			}
			
		}
		
		
		// A result code of 100 with data is read as an NLResult from the MPOS payment library.
		if(resultCode==100&&data!=null){
			//获取返回结果
			NLResult rslt = data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());
			//验证结果签名
			if(rslt.getResultCode() == 6000){
				if(rslt.getData() != null){
					ResultData rdata = rslt.getData();
					Log.d("Tag", rdata.toString());
					// verifySignData checks rdata against getSignData using the key string passed
					// first; only a verified order whose status is "1" sets RESULT_OK and
					// finishes.
					if(SignUtils.verifySignData("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB", rdata, rslt.getSignData())){  //这里是验签，验证返回结果的
						Log.d("Tag", "验签成功");
						if(rdata instanceof com.newland.jsums.paylib.model.OrderInfo){//判断是不是订单类
							Log.d("Tag", "子类");
							if("1".equals(((com.newland.jsums.paylib.model.OrderInfo)rdata).getOrderStatus())){//交易成功
								showToast("支付成功");
								setResult(Activity.RESULT_OK);
								finish();
							}
						}
					}else{
						showToast("验签失败");
					}
				}
			}
		}
		
		// With from still 2, any result other than the two address requests is taken as the
		// card-less payment result; setting from to 10 first stops a later result from being
		// handled the same way.
		if(from==2 && requestCode != 100 && requestCode != 101){
			from=10;
			if(data == null){
				return;
			}
			// "pay_result" is matched case-insensitively; "cancel" returns with no dialog, and an
			// unmatched value shows whatever msg held before.
			String str = data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success"))
			{
				msg="支付成功！";
			}
			else if(str.equalsIgnoreCase("fail"))
			{
				msg="支付失败！";
			}
			else if(str.equalsIgnoreCase("cancel"))
			{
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
					// Only the success message closes the screen with RESULT_OK; a failure leaves
					// the user here to retry.
					if(msg=="支付成功！"){
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			});
			builder.create().show();
		
		}
	}
	/**
	 * Built as a field initializer, so it uses the looper of the thread creating the activity and
	 * handleMessage can touch views for the worker threads.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Any handled message cancels the pending 20-second timeout, including message 4
			// itself.
			removeMessages(4);
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				
				if(list != null && list.size() > 0){  //有收货地址
					
					//显示默认地址
					AddressInfo info = list.get(0);
					
					haveAddress_ll.setVisibility(View.VISIBLE);
					notHaveAddress_ll.setVisibility(View.GONE);
					
					consigneeName_tv.setText(info.getName());
					consigneePhone_tv.setText(info.getMobile());
					consigneeCode_tv.setText(info.getZip());
					consigneeAddress_tv.setText(info.getAddress());
					
				}else{  //无收货地址
					haveAddress_ll.setVisibility(View.GONE);
					notHaveAddress_ll.setVisibility(View.VISIBLE);
				}
				
				break;
			case 3:  //激活他人的支付
				stopProgressDialog();

				// A non-empty server message means the order failed and is shown instead of
				// continuing.
				if(!TextUtils.isEmpty(info.getMsg())){
					showToast(info.getMsg());
				}else{
					switch (from) {
					case 0:
						showToast("激活成功");
						finish();
						break;
					case 1:
						// getMposSignData and getTn start neither a progress dialog nor a timeout,
						// so an empty reply there shows nothing.
						getMposSignData();
						break;
					case 2:
						getTn();
						break;

					default:
						break;
					}
				}
				
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
				
				
			case 5:
				// An empty message in mposPayBean means the server returned payment data; it is
				// passed to PayByMpos, whose result returns as result code 100.
				if(TextUtils.isEmpty(mposPayBean.getMsg())){
					PayByMpos pay = new PayByMpos(ActiveAgentActivity.this);
					pay.pay(mposPayBean);	
				}else{
					showToast(mposPayBean.getMsg());
				}			
				break;
			case 6:
				if(TextUtils.isEmpty(mposPayBean.getMsg())){				
					// tn must be stored before getNoCardPay reads it.
					tn = mposPayBean.getTn();							//设置TN标识			
					getNoCardPay();
					
				}else{
					showToast(mposPayBean.getMsg());
				}
				break;

			default:
				break;
			}
		}
		
	};	
	
	

	@Override
	public void refresh() {
		// Refreshing reloads the address list and so resets the shown address to the first entry.
		getAddress();  //更新收货地址列表
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(netStateReceiver);
	}
	/**
	 * mpos支付获取数据
	 */
	private void getMposSignData( ) {
		if(isNetworkConnected(this)){
			//网络可用，发请求
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// This pay_type is the code for this request and is separate from the
					// activation payType field; the signature string is "orderid=<id>&pay_type=2".
					params.put("pay_type", "2");
					params.put("orderid", info.getOutOrderId());
					StringBuffer signtxt=new StringBuffer();
					signtxt.append("orderid="+info.getOutOrderId()+"&pay_type=2");
					String sign = MyHttpUtil.getMD5(signtxt.toString());
					params.put("sign", sign);
					// The URL comes straight from get_sign_data without the ip prefix that the
					// other requests add.
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
					if(!TextUtils.isEmpty(result)){
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(5);
					}
				}
			});
			
		}else{
			handler.sendEmptyMessage(1);
		}
	}	
	/**
	 * 获取TN流水号
	 */
	private void getTn(){
		if(isNetworkConnected(this)){
			
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", info.getOutOrderId());
					params.put("order_desc", info.getGoodExplain());
					
					//用于生成sign签名
					StringBuffer text = new StringBuffer();
					// Keys are again alphabetical: order_desc, orderid, pay_type.
					text.append("order_desc="+info.getGoodExplain()+"&orderid="+info.getOutOrderId()+"&pay_type=3");
					
					String sign = MyHttpUtil.getMD5(text.toString());
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
					if(!TextUtils.isEmpty(result)){
						mposPayBean = JSONParser.getMposPayBean(result);				
						handler.sendEmptyMessage(6);
					}
				}
			});
			
		}else{
			//网络不可用，不能获取tn
			handler.sendEmptyMessage(1);
		}		
	}
	
	
	/**
	 * Launches UnionPay payment with the stored tn and the mode from m_mode; the result returns to
	 * onActivityResult and is handled by the from == 2 branch.
	 */
	public void getNoCardPay(){
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
				getString(R.string.m_mode));
	}
}
