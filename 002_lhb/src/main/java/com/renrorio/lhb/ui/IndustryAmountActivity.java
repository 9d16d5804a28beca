/*
 * Collects a payment amount from an on-screen digit pad, optionally lets the user pick a bill
 * description from a dropdown, then either pays through an Mpos flow or opens a discount screen.
 * Key presses build the amount buffer and redraw it with thousands separators. The pay button
 * calls order(); its reply reaches the handler as message 2, which calls getMposSignData(); that
 * reply comes back as message 3 and is passed to PayByMpos. The runnables given to manager store
 * their results in the order and mposPayBean fields before posting to the handler, which reads
 * them. An "industry_finish" broadcast closes the screen; the receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.IndustryClassInfo;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;
import com.renrorio.pay.PayByMpos;
import com.renrorio.pay.ShowHintDialog;

import java.util.HashMap;
import java.util.Map;

public class IndustryAmountActivity extends StsActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private TextView amount_tv;
	private TextView one_tv;
	private TextView two_tv;
	private TextView three_tv;
	private TextView four_tv;
	private TextView five_tv;
	private TextView six_tv;
	private TextView seven_tv;
	private TextView eight_tv;
	private TextView nine_tv;
	private TextView zero_tv;
	private TextView delete_tv;
	private TextView clear_tv;
	private FrameLayout select_layout;
	private TextView select_tv;
	private ImageView select_img;
	private TextView goDiscount_tv;
	private ListView select_lv;
	/**
	 * Bill descriptions taken from info and shown as the dropdown items.
	 */
	private String[] details;
	/**
	 * True while the dropdown is open; flipped by the select layout and reset to false when an
	 * item is picked.
	 */
	private boolean flag;
	/**
	 * Raw digits typed so far, with no separators; appends are refused once the length passes 7,
	 * so it holds at most 8 digits.
	 */
	private StringBuffer amount;
	private IndustryClassInfo info;
	private OrderInfo order;
	private Button payMpos_btn;
	private TextView industry_collection ;
	/**
	 * Description chosen in the dropdown; stays null until an item is picked, and is then sent as
	 * bill_desc and added to the order signature.
	 */
	private String payDetail;
	/**
	 * Sign data parsed from the getMposSignData reply; message 3 reads it.
	 */
	private MposPayBean mposPayBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this line has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);     //去掉标题栏  
		setContentView(R.layout.industry_amount);
		// Must run before init(), which reads details and info.
		getIntentData();
		init();
		IntentFilter filter = new IntentFilter();
		filter.addAction("industry_finish");
		registerReceiver(myReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	private void getIntentData(){
		Intent intent = getIntent();
		// The starting intent must carry a serializable "info" extra; without it, this line and
		// the lines that follow fail.
		info = (IndustryClassInfo) intent.getExtras().getSerializable("info");
		details = info.getDetail();
		amount = new StringBuffer();
	}
	private void init(){
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amount_tv = (TextView) findViewById(R.id.industry_amount_tv);
		one_tv = (TextView) findViewById(R.id.industry_amount_one);
		two_tv = (TextView) findViewById(R.id.industry_amount_two);
		three_tv = (TextView) findViewById(R.id.industry_amount_three);
		four_tv = (TextView) findViewById(R.id.industry_amount_four);
		five_tv  = (TextView) findViewById(R.id.industry_amount_five);
		six_tv = (TextView) findViewById(R.id.industry_amount_six);
		seven_tv = (TextView) findViewById(R.id.industry_amount_seven);
		eight_tv = (TextView) findViewById(R.id.industry_amount_eight);
		nine_tv = (TextView) findViewById(R.id.industry_amount_nine);
		zero_tv = (TextView) findViewById(R.id.industry_amount_zero);
		clear_tv  = (TextView) findViewById(R.id.industry_amount_clear);
		delete_tv = (TextView) findViewById(R.id.industry_amount_del);
		select_layout = (FrameLayout) findViewById(R.id.industry_amount_select_layout);
		select_tv = (TextView) findViewById(R.id.industry_amount_select_text);
		select_img = (ImageView) findViewById(R.id.industry_amount_select_img);
		select_lv = (ListView) findViewById(R.id.industry_amount_select_lv);
		payMpos_btn = (Button) findViewById(R.id.industry_amount_pay_mpos);
		industry_collection = (TextView) findViewById(R.id.industry_collection);
		goDiscount_tv = (TextView) findViewById(R.id.industry_amount_go_discount);
		title.setText("收款金额");
		select_tv.setText("收款详情");
		amount_tv.setText("0");
		back.setOnClickListener(this);
		industry_collection.setOnClickListener(this);
		payMpos_btn.setOnClickListener(this);
		goDiscount_tv.setOnClickListener(this);
		select_layout.setOnClickListener(this);
		one_tv.setOnClickListener(clickListener);
		two_tv.setOnClickListener(clickListener);
		three_tv.setOnClickListener(clickListener);
		four_tv.setOnClickListener(clickListener);
		five_tv.setOnClickListener(clickListener);
		six_tv.setOnClickListener(clickListener);
		seven_tv.setOnClickListener(clickListener);
		eight_tv.setOnClickListener(clickListener);
		nine_tv.setOnClickListener(clickListener);
		zero_tv.setOnClickListener(clickListener);
		clear_tv.setOnClickListener(clickListener);
		delete_tv.setOnClickListener(clickListener);
		// With no descriptions the selector is hidden, so payDetail stays null and the order is
		// signed without bill_desc.
		if(details != null && details.length != 0){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(IndustryAmountActivity.this, R.layout.my_spinner_item, details);
			select_lv.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(select_lv);
		}else{
			select_layout.setVisibility(View.GONE);
		}
		// The discount entry is shown only when the industry's discount value is non-zero.
		if(info.getIsDiscount() == 0){
			goDiscount_tv.setVisibility(View.GONE);
		}else{
			goDiscount_tv.setVisibility(View.VISIBLE);
		}
		setSelectEvent();
	}
	private void setSelectEvent(){
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				select_tv.setText(details[position]);
				select_img.setImageResource(R.drawable.down_img);
				select_lv.setVisibility(View.GONE);
				payDetail = details[position];
				flag = false;
			}
		});
	}
	
	/**
	 * Message codes: 1 means no network, 2 means the order reply was parsed, 3 means the sign data
	 * was parsed, 4 means the 20-second order timeout fired.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout that order() posted, so a late "network weak" toast
				// cannot follow a real reply.
				removeMessages(4);
				// A non-empty msg from the server is shown as an error; only an empty msg goes on
				// to fetch the sign data.
				if (!TextUtils.isEmpty(order.getMsg())) {
					showToast(order.getMsg());
				} else {
					getMposSignData();
				}
				break;
			case 3:
				// Same rule as the order step: a non-empty msg stops the flow, and only an empty
				// one starts the Mpos payment.
				if(!TextUtils.isEmpty(mposPayBean.getMsg())){
					showToast(mposPayBean.getMsg());
				}else{
					PayByMpos  payByMpos = new PayByMpos(IndustryAmountActivity.this);
					payByMpos.pay(mposPayBean);
				}
				break;
			// Reached only when no order reply cleared this message within 20000 ms; it also ends
			// the progress dialog.
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Shared listener for the digit, clear and delete keys; after any key that is accepted it
	 * redraws amount_tv.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.industry_amount_one:
				// The length check caps the amount at 8 digits; a rejected press returns at once
				// and skips the redraw.
				if(amount.length() <= 7)
					amount.append("1");
				else
					return;
				break;
			case R.id.industry_amount_two:
				if(amount.length() <= 7)
					amount.append("2");
				else
					return;
				break;
			case R.id.industry_amount_three:
				if(amount.length() <= 7)
					amount.append("3");
				else
					return;
				break;
			case R.id.industry_amount_four:
				if(amount.length() <= 7)
					amount.append("4");
				else
					return;
				break;
			case R.id.industry_amount_five:
				if(amount.length() <= 7)
					amount.append("5");
				else
					return;
				break;
			case R.id.industry_amount_six:
				if(amount.length() <= 7)
					amount.append("6");
				else
					return;
				break;
			case R.id.industry_amount_seven:
				if(amount.length() <= 7)
					amount.append("7");
				else
					return;
				break;
			case R.id.industry_amount_eight:
				if(amount.length() <= 7)
					amount.append("8");
				else
					return;
				break;
			case R.id.industry_amount_nine:
				if(amount.length() <= 7)
					amount.append("9");
				else
					return;
				break;
			case R.id.industry_amount_clear:
				// A new empty buffer replaces the old one, so the display falls back to "0".
				amount = new StringBuffer();
				break;
			case R.id.industry_amount_zero:
				if(amount.length() <= 7){
					// A zero on an empty buffer is ignored, so pressing 0 and then 5 gives "5" and
					// the amount never has a leading zero.
					if (!TextUtils.isEmpty(amount)) {
						amount.append("0");
					}
				}
				else
					return;
				break;
			case R.id.industry_amount_del:
				if (amount.length() > 0) {
					amount.deleteCharAt(amount.length() - 1); 
				}
				break;

			default:
				break;
			}
			// An empty buffer is shown as "0"; otherwise the digits are grouped, so "12345" is
			// shown as "12,345".
			if (!TextUtils.isEmpty(amount)) {
				amount_tv.setText(addComma(amount.toString()));
			} else {
				amount_tv.setText("0");
			}
		}
	};
	/**
	 * 下订单接口
	 */
	public void order(){
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Starts the 20-second timeout; message 2 cancels it, and if no reply is ever posted,
			// message 4 closes the dialog.
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String,String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(IndustryAmountActivity.this);
					params.put("username", account);
					params.put("class_code",info.getCode());
					params.put("amount", amount.toString());
					params.put("zk", "1");
					params.put("bill_desc", payDetail);
					String sign;
					// The signature string lists the parameters in alphabetical key order;
					// bill_desc is inserted only when a description was chosen.
					if(TextUtils.isEmpty(payDetail)){
						sign = MyHttpUtil.getMD5("amount="+amount.toString()+"&class_code="+info.getCode()+"&username="+account+"&zk=1");
					}else{
						sign = MyHttpUtil.getMD5("amount="+amount.toString()+"&bill_desc="+payDetail+"&class_code="+info.getCode()+"&username="+account+"&zk=1");
					}
					params.put("sign", sign);
					// The URL is the ip resource with the industry_order path appended.
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.industry_order)),params);
					// An empty reply posts nothing, so the progress dialog is closed only by the
					// timeout message.
					if (!TextUtils.isEmpty(result)) {
						order = JSONParser.getOrderInfo(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * 获取支付签名所需的数据
	 */
	private void getMposSignData(){
		if(isNetworkConnected(this)){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String,String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", order.getOutOrderId());
					// Signs orderid and pay_type in alphabetical order, using the outOrderId
					// returned by the order call.
					String sign = MyHttpUtil.getMD5("orderid="+order.getOutOrderId()+"&pay_type=2");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
					Log.i("Tag", order.getOutOrderId()+"result="+result);
					// An empty reply posts nothing and no timeout is pending here, so the user
					// gets no feedback for it.
					if(!TextUtils.isEmpty(result)){
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", "result:"+result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Reverses the digits, cuts them into groups of three with commas, and reverses the result
	 * back. For "1234567" the reversed "7654321" becomes "765,432,1", which reverses to
	 * "1,234,567".
	 */
	public String addComma(String number) {
		String newString = "";
		StringBuilder sb = new StringBuilder(number);
		number = sb.reverse().toString();
		int len = number.length();
		for (int i = 0; i < len; i++) {
			// This catches the last group, even an empty one: for six digits, i=2 gives
			// substring(6,6), which leaves a trailing comma from the group before.
			if (i * 3 + 3 > len) {
				newString += number.substring(i * 3, len);
				break;
			}
			newString += number.substring(i * 3, i * 3 + 3) + ",";
		}
		// Strips that trailing comma, so "123456" comes out as "123,456" and not ",123,456".
		if (newString.endsWith(",")) {
			newString = newString.substring(0, newString.length() - 1);
		}
		sb = new StringBuilder(newString);
		return sb.reverse().toString();

	}
	@Override
	@SuppressLint("NewApi") 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry_amount_select_layout:
			// Each tap flips the dropdown between shown and hidden and swaps the arrow image to
			// match.
			flag = !flag;
			if(flag){
				select_lv.setVisibility(View.VISIBLE);
				select_img.setImageResource(R.drawable.up_img);
			}else{
				select_lv.setVisibility(View.GONE);
				select_img.setImageResource(R.drawable.down_img);
			}
			break;
		case R.id.industry_amount_pay_mpos:
			// An order is placed only when this check passes and an amount was entered; if the
			// check fails, the hint dialog from ShowHintDialog is shown.
			if(JudgeApkIsInstall.judge(this, "左收右付")){
				if(!TextUtils.isEmpty(amount.toString())){
					order();
				}else{
					showToast("金额不能为空");
				}
			}else{
				ShowHintDialog.showMposApk(this);
			}
			break;
		case R.id.industry_collection:
			Intent intent1 = new Intent(IndustryAmountActivity.this,CoinShowWebActivity.class);
			intent1.putExtra("from", 8);
			startActivity(intent1);
			break;
		case R.id.industry_amount_go_discount:
			if(!TextUtils.isEmpty(amount.toString())){
				// Passes info and the raw amount without commas to the discount screen.
				Intent intent2 = new Intent(IndustryAmountActivity.this,IndustryDiscount.class);
				Bundle  bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent2.putExtras(bundle);
				intent2.putExtra("amount", amount.toString());
				startActivity(intent2);
			}else{
				showToast("金额不能为空");
			}
			break;
		case R.id.back_btn:
			finish();
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyCodeBack;
		if(select_lv.getVisibility() == View.VISIBLE){
			select_lv.setVisibility(View.GONE);
			isKeyCodeBack = true;
		}else{
			isKeyCodeBack = super.onKeyDown(keyCode, event);
		}
		return isKeyCodeBack;
	}
}
