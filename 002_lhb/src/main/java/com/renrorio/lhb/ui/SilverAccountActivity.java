/*
 * Displays a silver account summary, lets the user switch profit SMS notices on or off, and opens
 * related screens. Network work runs on the inherited task manager: getNetData and sendSmsNet post
 * signed requests, start a progress dialog and a 20-second timeout message, and report back to the
 * main-thread handler. The handler keeps the parsed SilverAccountBean in info, caches it through
 * SharedPerferenceUtil and calls setValues, which fills the texts and sizes the
 * redeemed/unredeemed bar in showStored. The cached bean is shown when there is no network, and a
 * successful child screen or refresh() reloads the data.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.SilverAccountBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.MyScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 银账户
 */
public class SilverAccountActivity extends NeedRefreshStsActivity implements View.OnClickListener {
	

	private ImageView account_back_btn;
	private TextView account_title_tv;
	//明细
	private LinearLayout detail_layout;
	private TextView detail_tv;
	// 昨日收益
	private TextView yesterday_income_tv;
	private ImageView help;

	/** 底部的充值提现按钮*/
	private Button transferre_out_btn, transferre_in_btn;
	private LinearLayout in_out_layout;
	//本金 改要余额
	private TextView total_money_tv;

	private MyScrollView sc;
	private TranslateAnimation mShowAction;
	//刷新后的银接口
	private RelativeLayout wanfen_rl, near_week_rl, near_month_rl, leiji_rl;
	//新的七天年化收益率，更多
	private TextView waifen_tv, near_week_tv, near_month_tv, leiji_tv, rate_tv, look_more_tv, rate_date_tv;
	// 未赎回条
	private LinearLayout layout_stored_ll;
	private TextView stored_ll, not_stored_ll;
	// 已赎回条
	private RelativeLayout layout_stored_rl;
	private TextView stored_rl, not_stored_rl;
	// 承保企业
	private LinearLayout chengbao_ll;
	
	//是否开启收益短信通知
	private LinearLayout silver_open_sms;
	//短信通知开关
	private ImageView sms_openorclose;
	/**
	 * Holds the value sendSmsNet will send. setValues and the handler always set it to the
	 * opposite of the current is_send_sms flag, so one tap asks the server to flip the setting.
	 */
	private String state="0";

	/**
	 * Last bean received or loaded from the cache. getNetData writes it on a worker thread and the
	 * main thread reads it. The buttons that need account data do nothing while it is null.
	 */
	private SilverAccountBean info;
	
	/**
	 * Message codes: 1 no network, 2 fetch finished, 3 timeout, 4 SMS toggle result. All view
	 * updates happen here on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:// 网络不可用
				// With no connection, the last cached bean is shown instead of fresh data.
				info = SharedPerferenceUtil .getSilverAccount(SilverAccountActivity.this);
				setValues();
				break;
			
			case 2:// 正常获取
				stopProgressDialog();
				// Clears the pending 20-second timeout posted by getNetData, so a good reply is
				// not followed by the timeout toast.
				removeMessages(3);
				if(info != null){
					//设置
					SharedPerferenceUtil.setSilverAccount(SilverAccountActivity.this, info);
					setValues();
					break;
				}else{
					info = SharedPerferenceUtil.getSilverAccount(SilverAccountActivity.this);
					setValues();
				}
				// 解析失败时继续按超时处理

				
			case 3:// 超时
				stopProgressDialog();
				showToast("网络不给力");
				break;
				
			case 4:// 短信通知开关
				stopProgressDialog();
				ResultInfo r = (ResultInfo) msg.obj;
				if(r!=null){
					if(r.getCode() == 0){
						//收益短信状态  0开启   1关闭
						getNetData();
						if("0".equals(info.getIs_send_sms())){
							sms_openorclose.setImageResource(R.drawable.sms_close);
							state = "1";
						}else{
							sms_openorclose.setImageResource(R.drawable.sms_open);
							state = "0";
						}
					}else{
						// On a non-zero result code the account data is reloaded so the display
						// matches the server again.
						getNetData();
					}
				}
				
				break;
			}
		};
	};



	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Message 3 fires after 20000 ms unless case 2 removes it first. An empty server reply
			// posts nothing, so in that case this timeout is what closes the dialog.
			handler.sendEmptyMessageDelayed(3, 20000);
			//开启线程
			manager.addTask(new Runnable() {
				public void run() {
					// Runs on a worker thread from the inherited manager, so no views are touched
					// inside this block.
					Map<String, String> params = new HashMap<String, String>();
					String name = SharedPerferenceUtil.getAccount(SilverAccountActivity.this);
					//用户名
					params.put("username", name);
					// The signed string is the parameters written as name=value, here only the
					// username. Its MD5 goes in the sign field.
					String ecpect = "username=" + name;
					//签名
					String sign = MyHttpUtil.getMD5(ecpect);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.silver_home)), params);
					if (!TextUtils.isEmpty(result)) {
						// Assigned on the worker thread; the handler reads it only after message 2
						// arrives.
						info = JSONParser.getSilverAccountDetail(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {// 无网
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, here even before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_accounts);
		// Views and listeners are bound before the first fetch because the handler's setValues
		// writes into them.
		init();
		getNetData();
	}

	private void init() {
		account_back_btn = (ImageView) findViewById(R.id.back_btn);
		account_title_tv = (TextView) findViewById(R.id.title_tv);
		//明细
		detail_layout = (LinearLayout) findViewById(R.id.right_text_layout);
		detail_tv = (TextView) findViewById(R.id.right_text);
		
		sc = (MyScrollView) findViewById(R.id.silver_account_sv);
		in_out_layout = (LinearLayout) findViewById(R.id.in_out_layout);
		// An alpha of 210 out of 255 leaves the bottom bar and its two buttons partly see-through
		// over the scrolled content.
		in_out_layout.getBackground().setAlpha(210);
		
		transferre_out_btn = (Button) findViewById(R.id.silver_transferre_out);
		transferre_out_btn.getBackground().setAlpha(210);
		transferre_in_btn = (Button) findViewById(R.id.silver_transferre_in);
		transferre_in_btn.getBackground().setAlpha(210);
		
		
		//yesterday_income
		yesterday_income_tv= (TextView) findViewById(R.id.silver_yesterday_rate_tv);
		help = (ImageView) findViewById(R.id.silver_help_img);
		total_money_tv = (TextView) findViewById(R.id.silver_total_money_tv);
		// 问号下的四个RL
		wanfen_rl = (RelativeLayout) findViewById(R.id.silver_wanfen_rl);
		leiji_rl = (RelativeLayout) findViewById(R.id.silver_leiji_rl);
		near_week_rl = (RelativeLayout) findViewById(R.id.silver_near_week_rl);
		near_month_rl = (RelativeLayout) findViewById(R.id.silver_near_month_rl);
		
		waifen_tv = (TextView) findViewById(R.id.silver_wanfen_rate_tv);
		leiji_tv = (TextView) findViewById(R.id.silver_leiji_rate_tv);
		near_week_tv = (TextView) findViewById(R.id.silver_near_week_tv);
		near_month_tv = (TextView) findViewById(R.id.silver_near_month_rate_tv);

		// 未赎回
		layout_stored_ll = (LinearLayout) findViewById(R.id.layout_silver_stored_ll);
		stored_ll = (TextView) findViewById(R.id.silver_stored_ll);
		not_stored_ll = (TextView) findViewById(R.id.silver_not_stored_ll);
		// 已赎回
		layout_stored_rl = (RelativeLayout) findViewById(R.id.layout_silver_stored_rl);
		stored_rl = (TextView) findViewById(R.id.silver_stored_rl);
		not_stored_rl = (TextView) findViewById(R.id.silver_not_stored_rl);
		// 日期、七日年化收益率、更多
		rate_date_tv = (TextView) findViewById(R.id.silver_rate_date_tv);
		rate_tv = (TextView) findViewById(R.id.silver_rate_tv);
		look_more_tv = (TextView) findViewById(R.id.silver_look_more);
		// 承保企业
		chengbao_ll = (LinearLayout) findViewById(R.id.silver_chengbao_layout);
		//是否开启短信通知
		silver_open_sms= (LinearLayout) findViewById(R.id.silver_open_sms);
		sms_openorclose= (ImageView) findViewById(R.id.sms_openorclose_iv);
		account_title_tv.setText("银账户");
		detail_tv.setText("明细");
		detail_layout.setBackgroundResource(R.drawable.silver_bg_yicunchu);
		detail_layout.setVisibility(View.VISIBLE);
		
		//设置七日年化收益率时间 前一天
		Calendar c = Calendar.getInstance();
		// Calendar rolls back across month and year ends, so on 03-01 the label shows the last day
		// of February.
		c.add(Calendar.DAY_OF_MONTH, -1);
		rate_date_tv.setText(new SimpleDateFormat("MM-dd").format(c.getTime()));

		account_back_btn.setOnClickListener(this);
		detail_layout.setOnClickListener(this);
		help.setOnClickListener(this);
		wanfen_rl.setOnClickListener(this);
		leiji_rl.setOnClickListener(this);
		near_week_rl.setOnClickListener(this);
		near_month_rl.setOnClickListener(this);
		look_more_tv.setOnClickListener(this);
		chengbao_ll.setOnClickListener(this);
		transferre_in_btn.setOnClickListener(this);
		transferre_out_btn.setOnClickListener(this);
		sms_openorclose.setOnClickListener(this);
		sc.setOnScrollListener(new MyScrollView.OnScrollListener() {

			public void onStop() {

			}

			public void onScroll(int scrollY) {
				// Every scroll event restarts an animation that slides the bottom bar from 80 px
				// below its place up into it over 200 ms.
				mShowAction = new TranslateAnimation(0, 0, 80, 0);
				mShowAction.setDuration(200);
				in_out_layout.startAnimation(mShowAction);
			}
		});
	}

	

	public void onClick(View v) {

		// One Intent is shared by the cases; the buy and redeem cases replace it with a new one.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 返回
		case R.id.back_btn:
			finish();
			break;
		// 明细
		case R.id.right_text_layout:
			if (isNetworkConnected(SilverAccountActivity.this)) {
				// 跳到"交易明细"
				intent.setClass(SilverAccountActivity.this,
						TransactionDetailActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		// 帮助
		case R.id.silver_help_img:
			intent .setClass(SilverAccountActivity.this, SilverHelp.class);
			startActivity(intent);
			break;
		// 万份收益
		case R.id.silver_wanfen_rl:
			// All the income detail screens use one activity, told apart by the "from" value (1
			// wanfen, 2 total, 3 week, 4 month, 5 seven-day rate) together with a title and a hint
			// text.
			if (isNetworkConnected(SilverAccountActivity.this)) {
				if(info != null)
				{
					intent.setClass(SilverAccountActivity.this, SilverIncomeActivity.class);
					intent.putExtra("from", 1);
					intent.putExtra("title", "万份收益");
					intent.putExtra("hint", "近一月平均万份收益（元）");
					startActivity(intent);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;

		case R.id.silver_near_week_rl:// 近一周收益
			if (isNetworkConnected(SilverAccountActivity.this)) {
				if(info != null)
				{
					intent.setClass(SilverAccountActivity.this, SilverIncomeActivity.class);
					intent.putExtra("from", 3);
					intent.putExtra("title", "近一周收益");
					intent.putExtra("hint", "近一周收益（元）");
					startActivity(intent);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.silver_leiji_rl:// 累计收益
			if (isNetworkConnected(SilverAccountActivity.this)) {
				if(info != null)
				{
					intent.setClass(SilverAccountActivity.this, SilverIncomeActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("title", "累计收益");
					intent.putExtra("hint", "累计收益（元）");
					startActivity(intent);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.silver_near_month_rl:// 近一月收益
			if (isNetworkConnected(SilverAccountActivity.this)) {
				if(info != null)
				{
					intent.setClass(SilverAccountActivity.this, SilverIncomeActivity.class);
					intent.putExtra("from", 4);
					intent.putExtra("title", "近一月收益");
					intent.putExtra("hint", "近一月收益（元）");
					startActivity(intent);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.silver_look_more:// 七日年化收益率 更多（七日年化收益率明细）
			if (isNetworkConnected(SilverAccountActivity.this)) {
				if(info != null)
				{
					intent.setClass(SilverAccountActivity.this, SilverIncomeActivity.class);
					intent.putExtra("from", 5);
					intent.putExtra("title", "七日年化收益率");
					intent.putExtra("hint", "近一月平均收益率");
					startActivity(intent);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.silver_chengbao_layout:// 承保公司的连接
			if (isNetworkConnected(SilverAccountActivity.this)) {
				// With from 3, ShowWebsiteActivity loads the zjcb page with this user's name as a
				// query parameter.
				intent.setClass(SilverAccountActivity.this,ShowWebsiteActivity.class);
				intent.putExtra("from", 3);
				startActivity(intent);
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.sms_openorclose_iv:
			// Unlike the other actions, this one checks the network inside sendSmsNet.
			sendSmsNet() ;
			break;
		case R.id.silver_transferre_out:// 充值提现（银赎回）
			if (isNetworkConnected(SilverAccountActivity.this)) {
				if (info != null) {
					intent = new Intent(SilverAccountActivity.this,SilverOutActivity.class);
					// The redeem screen receives the balance as the string held in the bean.
					intent.putExtra("amount", info.getAccountAmount());
					startActivityForResult(intent, 132);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.silver_transferre_in:// 充值提现（银买入）
			if (isNetworkConnected(SilverAccountActivity.this)) {
				if (info != null) {
					intent = new Intent(SilverAccountActivity.this,SilverBuyActivity.class);
					Bundle b = new Bundle();
					// The buy screen receives the whole bean, which putSerializable requires to be
					// Serializable.
					b.putSerializable("info", info);
					intent.putExtras(b);
					// Request codes 131 (buy) and 132 (redeem) are not checked on return; any
					// RESULT_OK reloads the data.
					startActivityForResult(intent, 131);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;

		default:
			break;
		}
	}
	
	/**开启关闭收益短信*/
	private void sendSmsNet(){
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20000);
			//开启线程
			manager.addTask(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					//用户名
					String name = SharedPerferenceUtil.getAccount(SilverAccountActivity.this);
					params.put("username", name);
					//是否发送消息, 1关闭 0开启
					params.put("state", state);
					// The signed string lists state before username, for example
					// state=1&username=abc, with the same values placed in params.
					String ecpect = "state="+state+"&username=" + name;
					//签名
					String sign = MyHttpUtil.getMD5(ecpect);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.silver_profit_sms)), params);
					if (!TextUtils.isEmpty(result)) {
						// The parsed ResultInfo, which may be null, is handed to case 4 as
						// msg.obj.
						ResultInfo r = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 4;
						msg.obj = r;
						handler.sendMessage(msg);
					}
				}
			});
		} else {// 无网
			handler.sendEmptyMessage(1);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child screen that reports success triggers a reload, because buying or redeeming
		// changes the balances.
		if(resultCode == RESULT_OK){
			getNetData();
		}
	}
	
	//设置银信息
	private void setValues(){
		//收益短信状态  0开启   1关闭
		if("0".equals(info.getIs_send_sms())){
			sms_openorclose.setImageResource(R.drawable.sms_close);
			state = "1";
		}else{
			sms_openorclose.setImageResource(R.drawable.sms_open);
			state = "0";
		}
		// 昨日收益
		yesterday_income_tv.setText(info.getProfitYesterday()); 
		// 银总额
		total_money_tv.setText(info.getAccountAmount());
		//钱满一万开关显示
		if(Double.parseDouble(info.getAccountAmount()) < 10000){
			// Reached when the account amount parses to less than 10000. The amount must be
			// numeric for parseDouble; for example, 9999.5 hides the SMS toggle and 10000 shows
			// it.
			silver_open_sms.setVisibility(View.GONE);
		}else{
			silver_open_sms.setVisibility(View.VISIBLE);
		}
		
		// 万份收益
		waifen_tv.setText(info.getProfitWanfen());
		// 累计收益
		leiji_tv.setText(info.getProfitTotal());
		// 近一周收益
		near_week_tv.setText(info.getProfitWeek());
		// 近一月收益
		near_month_tv.setText(info.getProfitMonth());
		// 七日年化收益率
		rate_tv.setText(info.getAnnuallizedRate());
		// 未赎回 已赎回
		showStored();
	}

	/** 设置未赎回、已赎回 **/
	private void showStored() {
		// Both bars get the same texts; after the branches below, only one of the two containers
		// is visible.
		stored_ll.setText(info.getAccountAmount());
		not_stored_ll.setText(info.getRemianAmount());
		stored_rl.setText(info.getAccountAmount());
		not_stored_rl.setText(info.getRemianAmount());
		// With a zero remain amount, only the not_stored_ll cell is shown, and weight 1 makes it
		// fill the whole row.
		double value = Double.valueOf(info.getRemianAmount());
		if (value == 0) {
			layout_stored_rl.setVisibility(View.GONE);
			layout_stored_ll.setVisibility(View.VISIBLE);
			stored_ll.setVisibility(View.GONE);
			not_stored_ll
			.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}else{
			// leng is the account amount's share of account plus remain. For example, 300 and 700
			// give 0.3, which takes the proportional branch with weights 0.3 and 0.7.
			float leng = (float) (Double.valueOf(info.getAccountAmount())/ (Double.valueOf(info.getAccountAmount()) + Double.valueOf(info.getRemianAmount())));
			if (leng == 0) {
				layout_stored_rl.setVisibility(View.GONE);
				layout_stored_ll.setVisibility(View.VISIBLE);
				stored_ll.setVisibility(View.GONE);
				not_stored_ll .setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}

			// A leng of 0.25 or less, including 0, uses the linear bar, with stored_ll wrapped to
			// its text and not_stored_ll filling the rest.
			if (leng <= 0.25) {
				// 已赎回赎回0-25%时用这个条
				layout_stored_rl.setVisibility(View.GONE);
				layout_stored_ll.setVisibility(View.VISIBLE);
				stored_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				not_stored_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			} else if (leng >= 0.75) {
				// 已赎回赎回75%-100%时用这个条目
				layout_stored_rl.setVisibility(View.VISIBLE);
				layout_stored_ll.setVisibility(View.GONE);
				// From 0.75 up the relative bar is used: not_stored_rl is pinned right at its text
				// width and stored_rl fills the space to its left. For example, 800 and 200 give
				// 0.8.
				LayoutParams lp_stored = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				LayoutParams lp_not_stored = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				lp_stored.addRule(RelativeLayout.LEFT_OF, R.id.silver_not_stored_rl);
				lp_not_stored.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				stored_rl.setLayoutParams(lp_stored);
				not_stored_rl.setLayoutParams(lp_not_stored);
			} else if (leng == 1) {
				// 已赎回赎回100%时用这个条目,未赎回隐藏
				layout_stored_rl.setVisibility(View.GONE);
				layout_stored_ll.setVisibility(View.VISIBLE);
				stored_ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				not_stored_ll.setVisibility(View.GONE);
			} else {
				// 已赎回25%-75%时按比例分配
				layout_stored_rl.setVisibility(View.GONE);
				layout_stored_ll.setVisibility(View.VISIBLE);
				// The two weights add up to 1, so the cells split the row in the same ratio as the
				// amounts.
				stored_ll .setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,leng));
				not_stored_ll .setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,1 - leng));
			}
		}
	}

	@Override
	public void refresh() {
		// Reloads the summary through the same path as onCreate.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the inherited netStateReceiver when the screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}

}
