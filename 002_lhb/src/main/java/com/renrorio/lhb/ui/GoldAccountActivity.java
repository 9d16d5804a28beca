/*
 * Shows a gold account summary screen: balances, yesterday, week, month and total income, the
 * per-ten-thousand figure, the annualized rate and a bar that splits the account amount against
 * the remaining amount. getNetData runs a background task that posts the username with an MD5
 * sign, and hands the result to the handler through messages. Fresh data is cached in preferences;
 * when offline or when parsing yields nothing, the cached bean is shown instead. A delayed message
 * closes the progress dialog after 20 seconds if no result arrives. Taps open the detail screens,
 * and a successful return from the transfer-in screen reloads the data.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.GoldAccountBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**金账户
 */
@SuppressLint("CutPasteId")
public class GoldAccountActivity extends NeedRefreshStsActivity implements OnClickListener {
	/**
	 * stored_ll and not_stored_ll get LinearLayout params and stored_rl and not_stored_rl get
	 * RelativeLayout params, so each pair sits in the container that showStored makes visible.
	 */
	private TextView detail_tv,leiji_tv,near_week_tv,near_month_tv,rate_date_tv,rate_tv,look_more_tv,total_money_tv,today_money_tv,title,
					 waifen_tv,stored_ll,not_stored_ll,stored_rl,not_stored_rl,yesterday_income_tv;//明细，累计收益，近一周数据等等
	/**
	 * Latest account data. It is set by the download task or loaded from the preference cache,
	 * read by setValues, and passed to the transfer-in screen.
	 */
	private GoldAccountBean info;
	private LinearLayout detail_layout,chengbao_ll,layout_stored_ll;
	private RelativeLayout near_month_rl,near_week_rl,leiji_rl,wanfen_rl,layout_stored_rl;
	private ImageView help_iv,back;
	private MyScrollView sc;
	private Button transferre_in;
	/**
	 * Replaced by a new instance on every scroll event.
	 */
	private TranslateAnimation mShowAction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gold_account);
		init();
		// Runs after init because every handler path ends in setValues, which writes into the
		// views init looks up.
		getNetData();
	}
	
	private void init() {
		back=(ImageView)findViewById(R.id.back_btn);
		title=(TextView)findViewById(R.id.title_tv);
		sc=(MyScrollView)findViewById(R.id.gold_account_sv);
		detail_layout=(LinearLayout)findViewById(R.id.right_text_layout);
		detail_tv=(TextView)findViewById(R.id.right_text);
		yesterday_income_tv=(TextView)findViewById(R.id.glod_yesterday_rate_tv);
		help_iv=(ImageView)findViewById(R.id.gold_help_img);
		total_money_tv=(TextView)findViewById(R.id.gold_total_money_tv);
		today_money_tv=(TextView)findViewById(R.id.gold_today_money_tv);
		wanfen_rl=(RelativeLayout)findViewById(R.id.gold_wanfen_rl);
		leiji_rl=(RelativeLayout)findViewById(R.id.gold_leiji_rl);
		near_week_rl=(RelativeLayout)findViewById(R.id.gold_near_week_rl);
		near_month_rl=(RelativeLayout)findViewById(R.id.gold_near_month_rl);
		waifen_tv=(TextView)findViewById(R.id.gold_wanfen_rate_tv);
		leiji_tv=(TextView)findViewById(R.id.gold_leiji_rate_tv);
		near_week_tv=(TextView)findViewById(R.id.gold_near_week_tv);
		near_month_tv=(TextView)findViewById(R.id.gold_near_month_rate_tv);
		layout_stored_ll=(LinearLayout)findViewById(R.id.layout_stored_ll);
		stored_ll=(TextView)findViewById(R.id.gold_stored_ll);
		not_stored_ll=(TextView)findViewById(R.id.gold_not_stored_ll);
		layout_stored_rl=(RelativeLayout)findViewById(R.id.layout_stored_rl);
		stored_rl=(TextView)findViewById(R.id.gold_stored_rl);
		not_stored_rl=(TextView)findViewById(R.id.gold_not_stored_rl);
		rate_date_tv=(TextView)findViewById(R.id.gold_rate_date_tv);
		rate_tv=(TextView)findViewById(R.id.gold_rate_tv);
		look_more_tv=(TextView)findViewById(R.id.gold_look_more);
		chengbao_ll=(LinearLayout)findViewById(R.id.gold_chengbao_layout);
		transferre_in=(Button)findViewById(R.id.gold_transferre_in);
		// An alpha of 240 out of 255 makes the button background slightly translucent.
		transferre_in.getBackground().setAlpha(240);
		Calendar c=Calendar.getInstance();
		SimpleDateFormat sdf2=new SimpleDateFormat("MM-dd");
		// Shows the device's current date as month-day, e.g. 03-07, set before any data is
		// fetched.
		rate_date_tv.setText(sdf2.format(c.getTime()));
		back.setOnClickListener(this);
		title.setText("金账户");
		detail_tv.setText("明细");
		detail_layout.setBackgroundResource(R.drawable.gold_bg_yicunchu);
		detail_layout.setVisibility(View.VISIBLE);
		detail_layout.setOnClickListener(this);
		help_iv.setOnClickListener(this);
		wanfen_rl.setOnClickListener(this);
		leiji_rl.setOnClickListener(this);
		near_week_rl.setOnClickListener(this);
		near_month_rl.setOnClickListener(this);
		look_more_tv.setOnClickListener(this);
		chengbao_ll.setOnClickListener(this);
		transferre_in.setOnClickListener(this);
		sc.setOnScrollListener(new MyScrollView.OnScrollListener() {
			
			
			@Override
			public void onStop() {
				
			}
			
			@Override
			public void onScroll(int scrollY) {
				// Slides the button from 80 px below its place back up to it in 200 ms. Continuous
				// scrolling keeps restarting the animation.
				mShowAction = new TranslateAnimation(0, 0, 80, 0);
				mShowAction.setDuration(200);
				transferre_in.startAnimation(mShowAction);
			}
		});
	}
	
	private void getNetData(){
		// When offline, no request is made and message 1 fills the screen from the cached account.
		if(isNetworkConnected(this)){
			startProgressDialog();
			// timeout message, cleared when the response arrives
			handler.sendEmptyMessageDelayed(3, 20*1000);
			// Runs off the main thread, so results reach the views only through handler messages.
			// An empty response sends nothing, so the pending message 3 is what closes the dialog.
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String,String> params=new HashMap<String,String>();
					String account=SharedPerferenceUtil.getAccount(GoldAccountActivity.this);
					params.put("username", account);
					// The sign is computed over the same username value that is posted, in the
					// form username=<account>.
					String sign=MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					String json=MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.gold_home)), params);
					if(!TextUtils.isEmpty(json)){
						// info is assigned before message 2 is sent, so the handler reads the
						// parsed value. A null parse result makes the handler fall back to the
						// cache.
						info=JSONParser.getGoldAccountDetail(json);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// The from values 1 to 5 tell GoldIncomeActivity which series to show, and title and hint
		// are passed as display text. Every target except help and back first checks the network.
		switch (v.getId()) {
		case R.id.gold_help_img:
			intent.setClass(this, GoldHelp.class);
			startActivity(intent);
			break;
		case R.id.gold_wanfen_rl:
			if(isNetworkConnected(this)){
				intent.setClass(this, GoldIncomeActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("title", "万份收益");
				intent.putExtra("hint", "近一月平均万份收益（元）");
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.gold_near_week_rl:
			if(isNetworkConnected(this)){
				intent.setClass(this, GoldIncomeActivity.class);
				intent.putExtra("from", 3);
				intent.putExtra("title", "近一周收益");
				intent.putExtra("hint", "近一周收益（元）");
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			
			break;
		case R.id.gold_leiji_rl:
			if(isNetworkConnected(this)){
				intent.setClass(this, GoldIncomeActivity.class);
				intent.putExtra("from", 2);
				intent.putExtra("title", "累计收益");
				intent.putExtra("hint", "累计收益（元）");
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.gold_near_month_rl:
			if(isNetworkConnected(this)){
				intent.setClass(this, GoldIncomeActivity.class);
				intent.putExtra("from", 4);
				intent.putExtra("title", "近一月收益");
				intent.putExtra("hint", "近一月收益（元）");
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			
			
			break;
		case R.id.gold_look_more:
			if(isNetworkConnected(this)){
				intent.setClass(this, GoldIncomeActivity.class);
				intent.putExtra("from", 5);
				intent.putExtra("title", "日年化收益率");
				intent.putExtra("hint", "近一月平均收益率");
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.gold_chengbao_layout:
			if(isNetworkConnected(this)){
				intent.setClass(this, ShowWebsiteActivity.class);
				intent.putExtra("from", 3);
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			
			break;
		case R.id.gold_transferre_in:
			if(isNetworkConnected(this)){
				Intent intent1=new Intent(this, GoldIntoActivity.class);
				// The bean is attached only once loaded; otherwise the transfer-in screen starts
				// with no extras.
				if(info!=null){
					Bundle bundle=new Bundle();
					bundle.putSerializable("info", info);
					intent1.putExtras(bundle);
				}
				startActivityForResult(intent1, 131);
			}else{
				showToast("网络不可用，请检查网络");
			}
			
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_text_layout:
			if(isNetworkConnected(this)){
				intent.setClass(this, TransactionDetailActivity.class);
				intent.putExtra("from", 0);
				startActivity(intent);
			}else{
				showToast("网络不可用，请检查网络");
			}
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads, whatever the request code, so the summary is fetched again after
		// the transfer-in screen reports success.
		if(resultCode==RESULT_OK){
			getNetData();
		}
	};
	
	private void setValues(){
		// Copies the bean's strings straight into the views without formatting.
		yesterday_income_tv.setText(info.getProfitYesterday());
		total_money_tv.setText(info.getAccountAmount());
		today_money_tv.setText(info.getTotadyIn());
		waifen_tv.setText(info.getProfitWanfen());
		leiji_tv.setText(info.getProfitTotal());
		near_week_tv.setText(info.getProfitWeek());
		near_month_tv.setText(info.getProfitMonth());
		rate_tv.setText(info.getAnnuallizedRate());
		showStored();
	}
	
	// sizes the stored / not stored bar by the share of the account amount
	private void showStored(){
		stored_ll.setText(info.getAccountAmount());
		not_stored_ll.setText(info.getRemianAmount());
		stored_rl.setText(info.getAccountAmount());
		not_stored_rl.setText(info.getRemianAmount());
		// Amounts are parsed with Double.valueOf, so they must be numeric strings. A zero
		// remainder hides the stored label and gives the not-stored label weight 1 across the bar.
		if(Double.valueOf(info.getRemianAmount())==0){//不存出
			layout_stored_rl.setVisibility(View.GONE);
			layout_stored_ll.setVisibility(View.VISIBLE);
			stored_ll.setVisibility(View.GONE);
			not_stored_ll.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}else{
			// weight is the stored share of the total: an account of 200 and a remainder of 300
			// give 200 / 500 = 0.4.
			float weight=(float)(Double.valueOf(info.getAccountAmount())/(Double.valueOf(info.getAccountAmount())+Double.valueOf(info.getRemianAmount())));
			// A zero share hides the stored label. The next check also matches 0 and sets the
			// layout params again.
			if(weight==0){
				layout_stored_rl.setVisibility(View.GONE);
				layout_stored_ll.setVisibility(View.VISIBLE);
				stored_ll.setVisibility(View.GONE);
				not_stored_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// For a share up to a quarter, e.g. 100 of 400 = 0.25, the stored label only wraps its
			// text and the not-stored label fills the rest.
			if(weight<=0.25){
				layout_stored_rl.setVisibility(View.GONE);
				layout_stored_ll.setVisibility(View.VISIBLE);
				stored_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				not_stored_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else if(weight>=0.75){
				layout_stored_rl.setVisibility(View.VISIBLE);
				layout_stored_ll.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.gold_not_stored_rl);
				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				stored_rl.setLayoutParams(params);
				not_stored_rl.setLayoutParams(params1);
			}else{	
				if(weight==1){
				layout_stored_rl.setVisibility(View.GONE);
				layout_stored_ll.setVisibility(View.VISIBLE);
				stored_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				not_stored_ll.setVisibility(View.GONE);
				}else{
					layout_stored_rl.setVisibility(View.GONE);
					layout_stored_ll.setVisibility(View.VISIBLE);
					// Between the two bounds the labels split the width in proportion: a share of
					// 0.4 gives weights 0.4 and 0.6.
					stored_ll.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
					not_stored_ll.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1-weight));
				}
			}
		}
	}
	
	/**
	 * Created on the main thread, so it handles messages there. Message 1 is an offline load, 2 is
	 * a finished download, and 3 is the 20-second timeout.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				info=SharedPerferenceUtil.getGoldAccount(GoldAccountActivity.this);
				setValues();
				break;
			case 2:
				stopProgressDialog();
				// Cancels the timeout so a late message 3 cannot toast after data has arrived.
				removeMessages(3);
				if(info!=null){
					// The good result is cached so the offline path and empty parses show the last
					// known values.
					SharedPerferenceUtil.setGoldAccount(GoldAccountActivity.this, info);
					setValues();
				}else{
					info=SharedPerferenceUtil.getGoldAccount(GoldAccountActivity.this);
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
	public void refresh() {
		// Repeats the same load that onCreate starts.
		getNetData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver is a field inherited from the base class.
		unregisterReceiver(netStateReceiver);
	}
}
