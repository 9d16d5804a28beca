/*
 * Shows the coin marketplace menu of selling, buying and sales records. On creation and on
 * refresh, a background task fetches the same coin index data as the channel info screen and keeps
 * the parsed CoinBean, so the sell screen can be given the current balance. A successful return
 * from the sell screen triggers a reload. A delayed handler message closes the progress dialog
 * after 20 seconds if no data arrives.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.CoinBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝赑市场
 */
public class CoinMarketPlaceActivity extends NeedRefreshStsActivity implements View.OnClickListener {

	private LinearLayout need_sell_ll,need_buy_ll,sell_record_ll;
	private ImageView back_btn;
	private TextView title_tv;
	/**
	 * Runs on the UI thread; this screen binds no data, so message 2 only closes the dialog and
	 * cancels the timeout.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2://网络给力
				stopProgressDialog();
				removeMessages(3);
				break;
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
		setContentView(R.layout.coin_marketplace);
		init();
		getNetData();
	}

	private void init(){
		back_btn=(ImageView) findViewById(R.id.back_btn);
		title_tv=(TextView) findViewById(R.id.title_tv);
		
		need_sell_ll=(LinearLayout) findViewById(R.id.need_sell_ll);
		need_buy_ll=(LinearLayout) findViewById(R.id.need_buy_ll);
		sell_record_ll=(LinearLayout) findViewById(R.id.sell_record_ll);
		
		title_tv.setText("宝赑市场");
		
		back_btn.setOnClickListener(this);
		need_sell_ll.setOnClickListener(this);
		need_buy_ll.setOnClickListener(this);
		sell_record_ll.setOnClickListener(this);
	}
	/**
	 * Filled by the task in getNetData; null until the first non-empty response.
	 */
	private CoinBean bean;
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.need_sell_ll://我要售卖
			// Taps on sell are ignored until the balance has loaded, because the sell screen is
			// handed that balance.
			if (bean == null) {
				break;
			}
			intent.setClass(this, CoinWantSellActivity.class);
			intent.putExtra("coinNum", bean.getCoin());
			// The request code is not checked on return; any RESULT_OK reply reloads the data.
			startActivityForResult(intent, 132);
			break;
		case R.id.need_buy_ll://我要购买
			intent.setClass(this, CoinBuyActivity.class);
			startActivity(intent);
			break;
		case R.id.sell_record_ll://售卖记录
			intent.setClass(this, CoinOutRecordsActivity.class);
			startActivity(intent);
			break;
		case R.id.back_btn://返回
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK) {
			// Reloads so the balance given to the next sell reflects any change made on the sell
			// screen.
			getNetData();
		}
	}
	
	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Timeout for the progress dialog, removed by message 2.
			handler.sendEmptyMessageDelayed(3, 1000*20);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					// The account is read inside the task on each load instead of being cached in
					// a field.
					String account=SharedPerferenceUtil.getAccount(CoinMarketPlaceActivity.this);
					Map<String, String> map=new HashMap<String, String>();
					map.put("username",account);
					String signstr="username="+account;
					String sign = MyHttpUtil.getMD5(signstr);
					map.put("sign", sign);
					String string = MyHttpUtil.doPost(getString(R.string.ip)+getString(R.string.coin_index), map);
					// An empty response posts nothing and keeps the previous bean; the timeout
					// then closes the dialog.
					if (!TextUtils.isEmpty(string)) {
						bean=JSONParser.getCoinDetail(string);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
		
	}
	@Override
	public void refresh() {
		getNetData();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Releases the network-state receiver held by the base activity.
		unregisterReceiver(netStateReceiver);
	};

}
