/*
 * Confirms a cart purchase. It shows the goods and total passed from ShopCarActivity, fetches the
 * account's saved addresses and coin balance in two parallel requests, and submits the order with
 * a six-digit pay password. Each network call runs on manager's worker and reports back to the
 * handler by message code: 1 no network, 2 address, 3 balance, 4 purchase result, 5 a 20-second
 * timeout. Addresses picked on other screens come back through onActivityResult and fill the same
 * consignee fields that pay later reads. When the result code is 0, the screen returns RESULT_OK
 * to the cart.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.BuyGoodsAffirmAdapter;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.CoinBean;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.EditBuyInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.LinearLayoutForListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarAffrimInfo extends NeedRefreshStsActivity implements OnClickListener{
	private ImageView back_btn;
	private TextView title_tv;
	private LinearLayout content_ll;
	private TextView coinNum_tv,goodsPrice_tv,editAddress_tv,consigneeName_tv;
	private TextView consigneePhone_tv,consigneeCode_tv,consigneeAddress_tv,otherAddress_tv;
	private EditText pwd_et;
	private LinearLayout haveAddress_ll,notHaveAddress_ll;
	private LinearLayoutForListView goods_lv;
	private BuyGoodsAffirmAdapter adapter;
	private Button buy_btn;
	private List<GoodsInfo> goods;
	private double totalPrice;
	private String coinNum,account;
	private CoinBean bean;
	private List<AddressInfo> list;
	/**
	 * Runs on the main thread. Workers only set list or bean, or attach a ResultInfo, before
	 * sending a code, and all view changes happen here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2://获取地址成功
				stopProgressDialog();
				// Both startup requests post their own message 5, and removeMessages drops every
				// pending one. So the first reply to arrive cancels both timeouts and closes the
				// shared dialog.
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				// Only the first returned address is shown. A null or empty result shows the
				// no-address panel, and pay then refuses to continue while the name field is
				// empty.
				if(list!=null && list.size()>0){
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
			case 3://获取帐号成功
				stopProgressDialog();
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				coinNum_tv.setText(bean.getCoin());
				break;
			case 4://提交成功
				stopProgressDialog();
				removeMessages(5);
				ResultInfo r = (ResultInfo)msg.obj;
				if(r!=null){
					showToast(r.getMsg());
					// Only code 0 closes the screen with RESULT_OK. Any other code shows the
					// server's message and keeps the screen open so the user can retry.
					if( r.getCode()== 0){
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			case 5:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopcar_affirm_info);
		init();
		// account must be set before getAddress and getAccount run, because their workers put it
		// in the request.
		account = SharedPerferenceUtil.getAccount(this);
		getIntentData();
		// One dialog covers both startup requests.
		startProgressDialog();
		getAddress();
		getAccount();
	}
	private void init(){
		back_btn = (ImageView)findViewById(R.id.back_btn);
		title_tv  = (TextView)findViewById(R.id.title_tv);
		content_ll = (LinearLayout)findViewById(R.id.sai_content);
		coinNum_tv = (TextView)findViewById(R.id.sai_coinNum_tv);
		goodsPrice_tv = (TextView)findViewById(R.id.sai_totalPrice_tv);
		pwd_et = (EditText)findViewById(R.id.sai_pwd_et);
		goods_lv = (LinearLayoutForListView)findViewById(R.id.sai_goods);
		haveAddress_ll = (LinearLayout)findViewById(R.id.sai_have_address_ll);
		notHaveAddress_ll = (LinearLayout)findViewById(R.id.sai_no_have_address_ll);
		editAddress_tv = (TextView)findViewById(R.id.sai_edit_address_tv);
		consigneeName_tv = (TextView)findViewById(R.id.sai_consignee_name_tv);
		consigneePhone_tv = (TextView)findViewById(R.id.sai_consignee_phone_tv);
		consigneeCode_tv = (TextView)findViewById(R.id.sai_consignee_code_tv);
		consigneeAddress_tv = (TextView)findViewById(R.id.sai_consignee_address_tv);
		otherAddress_tv = (TextView)findViewById(R.id.sai_other_address_tv);
		buy_btn = (Button)findViewById(R.id.sai_buy_btn);
		// Restricts the password field to phone-dialer characters; pay checks only its length.
		pwd_et.setKeyListener(DialerKeyListener.getInstance());
		title_tv.setText("确认信息");
		back_btn.setOnClickListener(this);
		editAddress_tv.setOnClickListener(this);
		otherAddress_tv.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
	}
	private void getIntentData(){
		Intent intent = getIntent();
		// An unchecked cast of the list that ShopCarActivity put under "goods". This line throws
		// if the screen is started without extras.
		goods = (List<GoodsInfo>)intent.getExtras().getSerializable("goods");
		adapter = new BuyGoodsAffirmAdapter(goods);
		goods_lv.setAdapter(adapter);
		// Shown with plain double-to-string, so 7.0 appears as "7.0", not in the cart's
		// two-decimal form.
		totalPrice = intent.getDoubleExtra("totalPrice", 0.00);
		goodsPrice_tv.setText(totalPrice+"");
	}
	private void getAddress(){
		if(isNetworkConnected(this)){
			// As in getAccount, an empty reply sends no message, so this timeout is the only thing
			// that closes the dialog.
			handler.sendEmptyMessageDelayed(5, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String,String> params = new HashMap<String,String>();
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.list_address)), params);
					if(!TextUtils.isEmpty(result)){
						list = JSONParser.getAddress(result);
						Log.i("Tag",result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.sai_edit_address_tv:
			Intent intent = new Intent(this,WriteMailAddress.class);
			// Both address screens return through onActivityResult with an AddressInfo under
			// "address", told apart by request codes 101 and 100.
			intent.putExtra("from", 0);  //编辑信息
			startActivityForResult(intent,101);
			break;
		case R.id.sai_other_address_tv:
			Intent addressIntent = new Intent(this, AddressManageActivity.class);
			addressIntent.putExtra("from", 1);
			startActivityForResult(addressIntent,100);
			break;
		case R.id.sai_buy_btn:
			pay();
			break;
		}
	}
	private void pay(){
		String pwd = pwd_et.getText().toString();
		if(TextUtils.isEmpty(pwd)){
			showToast("支付密码不能为空");
		}else{
			// An empty field is caught first, so any other length, such as 5 or 7 characters, gets
			// the format toast.
			if(pwd.length()!=6){
				showToast("密码格式错误，请输入6位数字");
			}else{
				String name = consigneeName_tv.getText().toString();
				// An empty consignee name is taken to mean that no address is set.
				if(TextUtils.isEmpty(name)){
					showToast("邮寄地址不能为空");
				}else{
					String mobile = consigneePhone_tv.getText().toString();
					String address = consigneeAddress_tv.getText().toString();
					String code = consigneeCode_tv.getText().toString();
					// The four consignee fields joined by "|", in the order
					// name|mobile|address|zip.
					final String expInfo = name+"|"+mobile+"|"+address+"|"+code;
					// Copied to final locals so the anonymous Runnable can capture them.
					final String pwd1 = pwd;
					if(isNetworkConnected(this)){
						startProgressDialog();
						handler.sendEmptyMessageDelayed(5,20000);
						manager.addTask(new Runnable() {
							@Override
							public void run() {
								Map<String,String> params = new HashMap<String, String>();
								String account = SharedPerferenceUtil.getAccount(ShopCarAffrimInfo.this);
								params.put("username", account);
								String buyInfo = EditBuyInfo.edit(goods);
								params.put("buy_info",buyInfo);
								params.put("exp_info", expInfo);
								params.put("pay_pwd",pwd1);
								// The sign is the MD5 of all four sent parameters as key=value
								// pairs joined by "&", in alphabetical key order.
								String sign = MyHttpUtil.getMD5("buy_info="+buyInfo+"&exp_info="+expInfo+
										"&pay_pwd="+pwd1+"&username="+account);
								params.put("sign",sign);
								String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.coin_mall_buy)), params);
								if(!TextUtils.isEmpty(result)){
									ResultInfo info = JSONParser.getResult(result);
									Message msg = handler.obtainMessage();
									msg.what = 4;
									msg.obj = info;
									handler.sendMessage(msg);
								}

							}
						});
					}else{
						// When offline, message 1 shows the network toast without starting the
						// dialog or the timeout.
						handler.sendEmptyMessage(1);
					}
				}
			}
		}
	}
	private void getAccount(){
		if(isNetworkConnected(this)){
			handler.sendEmptyMessageDelayed(5, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String,String>params = new HashMap<String, String>();
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.coin_index)), params);
					if(!TextUtils.isEmpty(result)){
						// bean is assigned before message 3 is sent, so the handler reads this
						// reply's value.
						bean = JSONParser.getCoinDetail(result);
						Log.i("Tag",result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 also switches to the address panel, because editing can start from the
		// no-address state; request 100 only refills the fields. Both expect a non-null data
		// intent carrying "address".
		if(resultCode == RESULT_OK){
			if(requestCode == 101){
				AddressInfo info = (AddressInfo)data.getExtras().getSerializable("address");
				haveAddress_ll.setVisibility(View.VISIBLE);
				notHaveAddress_ll.setVisibility(View.GONE);
				consigneeName_tv.setText(info.getName());
				consigneePhone_tv.setText(info.getMobile());
				consigneeCode_tv.setText(info.getZip());
				consigneeAddress_tv.setText(info.getAddress());
			}else if(requestCode == 100){
				AddressInfo info = (AddressInfo)data.getExtras().getSerializable("address");
				consigneeName_tv.setText(info.getName());
				consigneePhone_tv.setText(info.getMobile());
				consigneeCode_tv.setText(info.getZip());
				consigneeAddress_tv.setText(info.getAddress());
			}
		}
	}
	@Override
	public void refresh() {
		// Re-runs both startup requests without opening the progress dialog, though each reply
		// still calls stopProgressDialog.
		getAddress();
		getAccount();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver is inherited, and it is unregistered when the screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}
}
