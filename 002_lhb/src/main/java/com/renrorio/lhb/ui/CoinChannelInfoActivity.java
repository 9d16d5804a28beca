/*
 * Shows the user's coin channel account. Each time the screen resumes, a background task posts the
 * stored account and an MD5 sign to the coin index endpoint, parses the reply into a CoinBean and
 * signals a main-thread Handler, which fills the views. The click handler reads the same bean: it
 * blocks most actions once the agent expiry date has passed and passes bean values as intent
 * extras to the next screens. A delayed handler message works as a 20-second timeout for the
 * progress dialog and is removed when data arrives.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.CoinBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CoinChannelInfoActivity extends NeedRefreshStsActivity implements View.OnClickListener{

	private LinearLayout content_ll;
	private ImageView back;
	private Button explanation_btn;
	private TextView amountCoin_tv,agentType_tv,isSale_tv,elevateStart_tv,elevateSale_tv,account_tv,chanelNo_tv,
	validity_tv,userCount_tv,agentCount_tv,multiple_tv,addMultiple_tv;
	private Button  activeAgent_btn,coinOut_btn,coinTrade_btn,coinWithdraw_btn,tradeRecords_btn,agentRenew_btn,
	lookProfits_btn,cci_coin_estock,two_dimension_code;
	/**
	 * Written by the background task in refresh and read on the UI thread; stays null until the
	 * first non-empty response, which is why the click paths that need it check for null.
	 */
	private CoinBean bean;
	/**
	 * Pattern used in onClick to parse the agent expiry date; created in onCreate after init.
	 */
	private SimpleDateFormat format;
	/**
	 * Created on the UI thread, so every case runs there; 2 is posted by the refresh task when
	 * data arrives, 3 is the delayed timeout scheduled by refresh.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2://网络给力
				stopProgressDialog();
				// Cancels the pending 20-second timeout so a late message 3 cannot show the
				// warning after a successful load.
				removeMessages(3);
				// The content area becomes visible only once data has been bound at least once.
				content_ll.setVisibility(View.VISIBLE);
				amountCoin_tv.setText(bean.getCoin());
				agentType_tv.setText(bean.getAgentTypeText());
				// Agent type 2 gets no upgrade-start link; every other type shows it.
				if (bean.getAgentType()==2){
					elevateStart_tv.setVisibility(View.GONE);
				}else {
					elevateStart_tv.setVisibility(View.VISIBLE);
				}
				// isSale 1 shows 是 and hides the upgrade-to-sale link; any other value shows 否 and
				// offers the upgrade.
				if (bean.getIsSale()==1){
					isSale_tv.setText("是");
					elevateSale_tv.setVisibility(View.GONE);
				}else {
					isSale_tv.setText("否");
					elevateSale_tv.setVisibility(View.VISIBLE);
				}
				chanelNo_tv.setText(bean.getChannelNo());
				validity_tv.setText(bean.getAgentEdate());
				userCount_tv.setText(bean.getUserCount()+"个");
				agentCount_tv.setText(bean.getAgentCount()+"个");
				multiple_tv.setText(bean.getMultiple());
				break;
			// Reached when the delayed message from refresh fires, that is, when no usable reply
			// came within 20 seconds.
			case 3://网络不给力
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_channel_info);
		init();
		format=new SimpleDateFormat("yyyy-MM-dd");
		// Must be set here because onResume runs refresh right after onCreate, and refresh sends
		// this account in its request.
		account=SharedPerferenceUtil.getAccount(this);
		// Masks the characters at indexes 3 to 6 for display; for example "abcdefgh9" gives "defg"
		// and is shown as "abc****h9". The account needs at least 7 characters.
		String oldChar=account.substring(3, 7);
		account_tv.setText(account.replaceFirst(oldChar, "****"));
	}

	private void init() {
		back=(ImageView) findViewById(R.id.cci_back);
		explanation_btn=(Button) findViewById(R.id.cci_explanation);

		//body
		content_ll=(LinearLayout) findViewById(R.id.cci_content);
		amountCoin_tv=(TextView) findViewById(R.id.cci_amount_coin);
		agentType_tv=(TextView) findViewById(R.id.cci_agent_type);
		isSale_tv=(TextView) findViewById(R.id.cci_is_sale);
		elevateStart_tv=(TextView) findViewById(R.id.cci_elevate_start);
		elevateSale_tv=(TextView) findViewById(R.id.cci_elevate_sale);
		account_tv=(TextView) findViewById(R.id.cci_account);
		chanelNo_tv=(TextView) findViewById(R.id.cci_channel_no);
		validity_tv=(TextView) findViewById(R.id.cci_validity);
		userCount_tv=(TextView) findViewById(R.id.cci_user_count);
		agentCount_tv=(TextView) findViewById(R.id.cci_agent_count);
		multiple_tv=(TextView) findViewById(R.id.cci_multiple);
		addMultiple_tv=(TextView) findViewById(R.id.cci_add_multiple);
		activeAgent_btn=(Button) findViewById(R.id.cci_active_agent);
		coinOut_btn=(Button) findViewById(R.id.cci_coin_out);
		coinTrade_btn=(Button) findViewById(R.id.cci_coin_trade);
		coinWithdraw_btn= (Button) findViewById(R.id.cci_coin_withdraw);
		tradeRecords_btn = (Button) findViewById(R.id.cci_trade_records);
		agentRenew_btn=(Button) findViewById(R.id.cci_agent_renew);
		lookProfits_btn=(Button) findViewById(R.id.cci_look_profits);
		cci_coin_estock=(Button) findViewById(R.id.cci_coin_estock);
		two_dimension_code = (Button) findViewById(R.id.two_dimension_code);
		//添加下划线
		userCount_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agentCount_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		back.setOnClickListener(this);
		explanation_btn.setOnClickListener(this);
		addMultiple_tv.setOnClickListener(this);
		activeAgent_btn.setOnClickListener(this);
		coinOut_btn.setOnClickListener(this);
		coinTrade_btn.setOnClickListener(this);
		coinWithdraw_btn.setOnClickListener(this);
		tradeRecords_btn.setOnClickListener(this);
		agentRenew_btn.setOnClickListener(this);
		elevateStart_tv.setOnClickListener(this);
		elevateSale_tv.setOnClickListener(this);
		userCount_tv.setOnClickListener(this);
		agentCount_tv.setOnClickListener(this);
		lookProfits_btn.setOnClickListener(this);
		cci_coin_estock.setOnClickListener(this);
		two_dimension_code.setOnClickListener(this);
	}





	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so values changed on a child screen are shown
		// again.
		refresh();
	}

	private String account;	

	@Override
	public void onClick(View v) {
		Intent intent=new Intent() ;
		// Stays null before data loads or when the date text cannot be parsed.
		Date outDate = null;
		try {
			if (bean != null) {
				// yyyy-MM-dd parses to midnight at the start of the expiry day, so the checks
				// below treat the account as expired for that whole day and after it.
				outDate = format.parse(bean.getAgentEdate());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date  current = new Date();
		switch (v.getId()) {
		case R.id.cci_back:
			finish();
			break;

		case R.id.cci_explanation://说明
			intent.setClass(this, ShowWebsiteActivity.class);
			intent.putExtra("from", 2);
			startActivity(intent);
			break;

		case R.id.cci_elevate_start://升级启动
			// Expired accounts get only a renewal reminder; otherwise the whole bean goes in the
			// bundle, which relies on CoinBean being Serializable.
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else if(bean!=null){
				intent.setClass(this, ElevateStartActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.cci_elevate_sale://升级销售
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else if(bean!=null){
				intent.setClass(this, ElevateSaleActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		// The CoinShowWebActivity screens differ only by the from code: 2 here, 3 for merchants, 1
		// for profits and 9 for the QR code.
		case R.id.cci_user_count://关联人数
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else {
				intent.setClass(this, CoinShowWebActivity.class);
				intent.putExtra("from", 2);
				startActivity(intent);
			}
			break;
		case R.id.cci_agent_count://创建商家
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else {
				intent.setClass(this, CoinShowWebActivity.class);
				intent.putExtra("from", 3);
				startActivity(intent);
			}
			break;
		case R.id.cci_add_multiple://宝贝倍数
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else if(bean!=null){
				intent.setClass(this, AddMultiplesActivity.class);
				intent.putExtra("amountUse", bean.getAmountUse());
				startActivity(intent);
			}
			break;
		case R.id.cci_active_agent://激活商家
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else if(bean!=null){
				intent.setClass(this, ActiveAgentActivity.class);
				// Passes the usable amount, the coin balance, the per-merchant cost, the channel
				// number, and the sale flag converted to a string.
				intent.putExtra("amountUse", bean.getAmountUse());
				intent.putExtra("amountCoin", bean.getCoin());
				intent.putExtra("costCoin", bean.getAmountPersonAgent());
				intent.putExtra("channelNo", bean.getChannelNo());
				intent.putExtra("isSale", bean.getIsSale()+"");
				startActivity(intent);
			}
			break;
		case R.id.cci_coin_out://宝贝转出
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else if(bean!=null){
				intent.setClass(this, CoinRollOutActivity.class);
				intent.putExtra("amount", bean.getCoin());
				startActivity(intent);
			}
			break;
		case R.id.cci_coin_trade://宝贝交易
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else if(bean!=null){
				intent.setClass(this, CoinMarketPlaceActivity.class);
				intent.putExtra("coinNum", bean.getCoin());
				startActivity(intent);
			}
			break;
		case R.id.cci_coin_withdraw://宝贝提现
			if (current.after(outDate)) {
				showToast("您的宝民有效期已截止，请及时续费");
			}else if(bean!=null){
				intent.setClass(this, CoinTakeMoney.class);
				intent.putExtra("amount", bean.getCoin());
				startActivity(intent);
			}
			break;
		case R.id.cci_trade_records://交易查询
			// Trade records, profits, estock and the QR code open without any expiry check.
			intent.setClass(this, RecordListActivity.class);
			intent.putExtra("from", 3);
			startActivity(intent);
			break;
		case R.id.cci_agent_renew://商家续费
			// Renewal skips the expiry check because it must stay reachable after expiry. It
			// depends only on the allowAgentRenew flag from the response being 1, and does nothing
			// before data loads.
			if(null!= bean){
				if(bean.getAllowAgentRenew()==1){
					intent.setClass(this, CoinAgentRenewal.class);
					intent.putExtra("coin", bean.getCoin());
					intent.putExtra("channelNo", bean.getChannelNo());
					intent.putExtra("amountUse", bean.getAmountUse());
					startActivity(intent);
				}else {
					showToast("您的宝民账户暂不能续费，自到期当日起均可续费");
				}
			}
			break;
		case R.id.cci_look_profits://查看分红

			intent.setClass(this, CoinShowWebActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.cci_coin_estock:
			intent.setClass(this, FullScreenWebActivity.class);
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		case R.id.two_dimension_code://我的二维码
			intent.setClass(this, CoinShowWebActivity.class);
			intent.putExtra("from", 9);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void refresh() {
		// With no connection, no request is made and neither the dialog nor the timeout is
		// started.
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// The timeout is queued before the task starts. Message 2 from the task removes it;
			// otherwise it closes the dialog after 20 seconds.
			handler.sendEmptyMessageDelayed(3, 1000*20);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map=new HashMap<String, String>();
					map.put("username", account);
					// The sign is the MD5 of the literal text username=<account> and is sent
					// alongside the plain username.
					String signstr="username="+account;
					String sign = MyHttpUtil.getMD5(signstr);
					map.put("sign", sign);
					String string = MyHttpUtil.doPost(getString(R.string.ip)+getString(R.string.coin_index), map);
					// An empty reply posts nothing, so only the timeout closes the dialog. The
					// bean is replaced before message 2 is posted, so the handler reads the new
					// data.
					if (!TextUtils.isEmpty(string)) {
						bean=JSONParser.getCoinDetail(string);
						Log.i("Tag", string);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases the network-state receiver held by the base activity.
		unregisterReceiver(netStateReceiver);
	};
}
