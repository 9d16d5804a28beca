/*
 * Shows the black-gold account summary and routes to its buy, free-voucher, income,
 * expected-gains, record and help screens. On creation it loads data. When online it posts a
 * signed request through the inherited task manager, arms a 20-second timeout message and passes
 * the parsed bean to the handler. When offline it falls back to the bean cached in
 * SharedPreferences. The handler is the only place that fills the views, through setValues, and it
 * refreshes the cache after each successful load. The shared info field gates most clicks, so
 * those buttons do nothing until data has loaded.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *黑金账户界面，用于显示黑金的一些基本数据，并通过该界面跳转到购买，领取体验卷
 *以及查看预期收益，购买记录
 */
public class HeijinAccountActivity extends NeedRefreshStsActivity implements View.OnClickListener{

	private ImageView back,pt_help_img;
	private TextView title,amount_buyed_tv,start_amount_tv,rate_tv,wanfen_tv,peroid_tv;
	private RelativeLayout buy_btn,expect_gains_btn,rate_rl,wanfen_rl;
	private Button get_free_pos,record_btn;
	private LinearLayout chengbao_ll;
	
	/**
	 * Holds the latest account data. The background task or the cache read writes it; setValues
	 * reads it, and it is passed as a Serializable extra to the buy and voucher screens.
	 */
	private HeijinAccountBean info;
	
	/**
	 * Message codes: 1 means offline, so cached data is shown; 2 means the network reply arrived,
	 * though info may still be null if parsing failed; 3 means the 20-second timeout fired.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				info = SharedPerferenceUtil.getHeijinAccount(HeijinAccountActivity.this);
				setValues();
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so a late toast does not follow a successful load.
				removeMessages(3);
				// Only a non-null parse result overwrites the cache; otherwise the previously
				// cached bean is shown instead.
				if(info!=null){
					SharedPerferenceUtil.setHeijinAccount(HeijinAccountActivity.this, info);
					setValues();
				}else{
					info = SharedPerferenceUtil.getHeijinAccount(HeijinAccountActivity.this);
					setValues();
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, which is why this comes ahead
		// of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heijin_account);
		init();
		getNetData();
	}

	private void init(){
		back = (ImageView)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title_tv);
		pt_help_img = (ImageView)findViewById(R.id.heijin_account_help_img);
		amount_buyed_tv = (TextView)findViewById(R.id.heijin_account_alrady_buy_tv);
		buy_btn = (RelativeLayout)findViewById(R.id.heijin_account_buy);
		expect_gains_btn = (RelativeLayout)findViewById(R.id.heijin_account_expect_gains);
		start_amount_tv = (TextView)findViewById(R.id.heijin_account_start_amount);
		rate_tv = (TextView)findViewById(R.id.heijin_account_rate_tv);
		peroid_tv = (TextView)findViewById(R.id.heijin_account_period_tv);
		wanfen_tv = (TextView)findViewById(R.id.heijin_account_wanfen_rate_tv);
		rate_rl = (RelativeLayout)findViewById(R.id.heijin_account_rate_rl);
		wanfen_rl = (RelativeLayout)findViewById(R.id.heijin_account_wanfen_rate_rl);
		chengbao_ll = (LinearLayout)findViewById(R.id.heijin_account_chengbao);
		get_free_pos = (Button)findViewById(R.id.heijin_account_get_free_pos);
		record_btn = (Button)findViewById(R.id.heijin_account_buy_recoder);
		
		title.setText("黑金账户");
		
		back.setOnClickListener(this);
		pt_help_img.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		get_free_pos.setOnClickListener(this);
		rate_rl.setOnClickListener(this);
		wanfen_rl.setOnClickListener(this);
		chengbao_ll.setOnClickListener(this);
		expect_gains_btn.setOnClickListener(this);
		record_btn.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// One Intent is created per click, and only the matching branch fills and starts it.
		Intent intent = new Intent();
		switch(v.getId()){
		/*
		 * 以下为各控件的点击响应事件
		 */
		case R.id.back_btn:
			finish();
			break;
		case R.id.heijin_account_help_img:
			// The help screen needs the minimum period from info, so the tap is ignored until data
			// has loaded.
			if(info!=null){
				intent.setClass(this, HeijinHelpActivity.class);
				intent.putExtra("time", info.getMinTime());
				startActivity(intent);
			}
			break;
		case R.id.heijin_account_buy:
			if(isNetworkConnected(this)){
				if(info!=null){
					intent.setClass(this, HeijinBuyWayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.heijin_account_expect_gains:
			if(isNetworkConnected(this)){
				if(info!=null){
					intent.setClass(this, HeijinExpectGainsActivity.class);
					intent.putExtra("period", info.getMinTime());
					startActivity(intent);
				}
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.heijin_account_rate_rl:
			if(isNetworkConnected(this)){
				if(info!=null){
					intent.setClass(this, HeijinIncomeActivity.class);
					// HeijinIncomeActivity serves both rate rows. The from value (1 here, 2 for
					// the per-ten-thousand row), together with the title and hint texts, selects
					// what it shows.
					intent.putExtra("from", 1);
					intent.putExtra("title", "年化收益率");
					intent.putExtra("hint", "近一月平均收益率");
					startActivity(intent);
				}
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.heijin_account_wanfen_rate_rl:
			if(isNetworkConnected(this)){
				if(info!=null){
					intent.setClass(this, HeijinIncomeActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("title", "万份收益");
					intent.putExtra("hint", "近一月平均万份收益（元）");
					startActivity(intent);
				}
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.heijin_account_chengbao:
			if(isNetworkConnected(this)){
				// This entry and the purchase-record entry need no account data, so they only
				// check connectivity.
				intent.setClass(this, ShowWebsiteActivity.class);
				intent.putExtra("from", 4);//from 为4代表显示成保详情页
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.heijin_account_get_free_pos:
			if(isNetworkConnected(this)){
				if(info!=null){
					intent.setClass(this, HeijinGetPosActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.heijin_account_buy_recoder:
			if(isNetworkConnected(this)){
				intent.setClass(this, HeijinBuyRecordActivity.class);
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		default:
			break;
		}
	}
	
	
	//获得网络数据
	private void getNetData() {
		if(isNetworkConnected(this)){
			startProgressDialog();
			// If no message 2 removes this within 20000 ms, message 3 closes the dialog and shows
			// a toast. That includes the case where the post returns an empty string.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String,String> params = new HashMap<String,String>();
					String account = SharedPerferenceUtil.getAccount(HeijinAccountActivity.this);
					params.put("username", account);
					// The sign is the MD5 of the same username query string that is sent, so the
					// two must stay in step if the parameters change.
					String sign = MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.heijin_index)), params);
					if(!TextUtils.isEmpty(result)){
						Log.i("Tag", result);
						// Assigned inside the queued task and read on the handler after message 2,
						// which is posted only after this assignment.
						info = JSONParser.getHeijinAccountInfo(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}else{
			// Offline: skips the request and shows cached data through message 1.
			handler.sendEmptyMessage(1);
		}
	}

	//更新UI
	private void setValues(){
		// Called only from the handler, after info has been assigned from the reply or the cache;
		// it copies five bean strings straight into the views.
		amount_buyed_tv.setText(info.getAccountAmount());
		start_amount_tv.setText(info.getMinAmountSingle());
		rate_tv.setText(info.getAnnuallizedRate());
		wanfen_tv.setText(info.getProfitWanfen());
		peroid_tv.setText(info.getMinTime());
	}
	
	@Override
	public void refresh() {
		// Re-runs the full load, including the progress dialog and the timeout.
		getNetData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the inherited netStateReceiver when the screen goes away.
		unregisterReceiver(netStateReceiver);
	}
}
