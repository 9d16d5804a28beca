/*
 * Shows one investment account screen, chosen by the integer extra finance_type (1 to 5), which
 * picks the title and the request path. On creation it looks up the views, then fetches the
 * account: online it posts a signed request through manager, and offline it loads the copy cached
 * by SharedPerferenceUtil. Results come back to the UI through handler messages 1, 2 and 3, which
 * fill the views from the shared info field. Taps open other screens, carrying info values and the
 * same finance_type.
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

public class YouZeAccountActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {

	private ImageView back, pt_help_img;
	private TextView title, amount_buyed_tv, start_amount_tv, rate_tv,
			peroid_tv, wanfen_tv;
	private RelativeLayout buy_btn, expect_gains_btn, rate_rl, wanfen_rl;
	private Button record_btn;
	private LinearLayout chengbao_ll;
	/**
	 * Set once in init from the intent, defaulting to 0; only values 1 to 5 give a title and an
	 * endpoint.
	 */
	private int finance_type;
	/**
	 * Written by the background request or loaded from the cache; every tap that reads it first
	 * checks that it is not null.
	 */
	private HeijinAccountBean info;
	/**
	 * Message codes: 1 means offline and shows the cache, 2 means a response was parsed, and 3 is
	 * the 20-second timeout posted by getNetData. A Handler built with no arguments uses the
	 * looper of the thread that creates it, which is the one the activity is built on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// offline: show the cached account
			case 1:
				info = SharedPerferenceUtil.getYouZeAccount(YouZeAccountActivity.this);
				setValues();
				break;
			// network result arrived: cache it, or fall back to the cached account
			case 2:
				stopProgressDialog();
				// Removing the pending timeout keeps the slow-network toast from appearing after
				// data has already been shown.
				removeMessages(3);
				// info is null here when JSONParser could not parse the response; the cached
				// account is then shown instead, and the cache keeps its old value.
				if (info != null) {
					SharedPerferenceUtil.setYouZeAccount(YouZeAccountActivity.this,
							info);
					setValues();
				} else {
					info = SharedPerferenceUtil
							.getYouZeAccount(YouZeAccountActivity.this);
					setValues();
				}
				break;
			// request timed out
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youze_account);
		init();
		// init must run first, because the handler path ends in setValues, which writes to the
		// views found in init.
		getNetData();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		pt_help_img = (ImageView) findViewById(R.id.youze_account_help_img);
		amount_buyed_tv = (TextView) findViewById(R.id.youze_account_alrady_buy_tv);
		buy_btn = (RelativeLayout) findViewById(R.id.youze_account_buy);
		expect_gains_btn = (RelativeLayout) findViewById(R.id.youze_account_expect_gains);
		start_amount_tv = (TextView) findViewById(R.id.youze_account_start_amount);
		rate_tv = (TextView) findViewById(R.id.youze_account_rate_tv);
		peroid_tv = (TextView) findViewById(R.id.youze_account_period_tv);
		wanfen_tv = (TextView) findViewById(R.id.youze_account_wanfen_rate_tv);
		rate_rl = (RelativeLayout) findViewById(R.id.youze_account_rate_rl);
		wanfen_rl = (RelativeLayout) findViewById(R.id.youze_account_wanfen_rate_rl);
		chengbao_ll = (LinearLayout) findViewById(R.id.youze_account_chengbao);
		record_btn = (Button) findViewById(R.id.youze_account_buy_recoder);
		finance_type = getIntent().getIntExtra("finance_type", 0);
		switch (finance_type) {
		case 1:
			title.setText("颐养3号");
			break;
		case 2:
			title.setText("颐养1号");
			break;
		case 3:
			title.setText("颐养6号");
			break;
		case 4:
			title.setText("颐养4号");
			break;
		case 5:
			title.setText("颐养2号");
			break;
		// Any other value, including the default 0, keeps the title from the layout.
		default:
			break;
		}
		back.setOnClickListener(this);
		pt_help_img.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		rate_rl.setOnClickListener(this);
		wanfen_rl.setOnClickListener(this);
		chengbao_ll.setOnClickListener(this);
		expect_gains_btn.setOnClickListener(this);
		record_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.youze_account_help_img:
			if (info != null) {
				it.setClass(this, YouZeHelpActivity.class);
				it.putExtra("time", info.getMinTime());
				Log.v("Tag", "help11:finance_type::" + finance_type);
				// Only types 1 to 5 are forwarded. For any other value the started screen gets no
				// finance_type extra and falls back to its own default.
				if (finance_type == 1) {
					it.putExtra("finance_type", 1);
				} else if (finance_type == 2) {
					it.putExtra("finance_type", 2);
				} else if (finance_type == 3) {
					it.putExtra("finance_type", 3);
				} else if (finance_type == 4) {
					it.putExtra("finance_type", 4);
				} else if (finance_type == 5) {
					it.putExtra("finance_type", 5);
				}
				startActivity(it);
			}
			break;
		case R.id.youze_account_buy:
			// The whole account object goes to the buy screen as a Serializable extra under
			// "info".
			if (isNetworkConnected(this)) {
				if (info != null) {
					it.setClass(this, YouZeBuyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					if (finance_type == 1) {
						it.putExtra("finance_type", 1);
					} else if (finance_type == 2) {
						it.putExtra("finance_type", 2);
					} else if (finance_type == 3) {
						it.putExtra("finance_type", 3);
					} else if (finance_type == 4) {
						it.putExtra("finance_type", 4);
					} else if (finance_type == 5) {
						it.putExtra("finance_type", 5);
					}
					it.putExtras(bundle);
					startActivity(it);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.youze_account_expect_gains:
			if (isNetworkConnected(this)) {
				if (info != null) {
					it.setClass(this, YouZeEstimateActivity.class);
					it.putExtra("period", info.getMinTime());
					if (finance_type == 1) {
						it.putExtra("finance_type", 1);
					} else if (finance_type == 2) {
						it.putExtra("finance_type", 2);
					} else if (finance_type == 3) {
						it.putExtra("finance_type", 3);
					} else if (finance_type == 4) {
						it.putExtra("finance_type", 4);
					} else if (finance_type == 5) {
						it.putExtra("finance_type", 5);
					}
					startActivity(it);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.youze_account_rate_rl:
			if (isNetworkConnected(this)) {
				if (info != null) {
					it.setClass(this, YouZeIncomeActivity.class);
					// The same income screen serves both rate views; "from" is 1 here and 2 for
					// the per-ten-thousand view below, and amount carries the current figure.
					it.putExtra("from", 1);
					it.putExtra("title", "年化收益率");
					it.putExtra("hint", "近一月平均收益率");
					it.putExtra("amount", info.getAnnuallizedRate());
					if (finance_type == 1) {
						it.putExtra("finance_type", 1);
					} else if (finance_type == 2) {
						it.putExtra("finance_type", 2);
					} else if (finance_type == 3) {
						it.putExtra("finance_type", 3);
					} else if (finance_type == 4) {
						it.putExtra("finance_type", 4);
					} else if (finance_type == 5) {
						it.putExtra("finance_type", 5);
					}
					startActivity(it);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.youze_account_wanfen_rate_rl:
			if (isNetworkConnected(this)) {
				if (info != null) {
					it.setClass(this, YouZeIncomeActivity.class);
					it.putExtra("from", 2);
					it.putExtra("title", "万份收益");
					it.putExtra("hint", "近一月平均万份收益（元）");
					it.putExtra("amount", info.getProfitWanfen());
					if (finance_type == 1) {
						it.putExtra("finance_type", 1);
					} else if (finance_type == 2) {
						it.putExtra("finance_type", 2);
					} else if (finance_type == 3) {
						it.putExtra("finance_type", 3);
					} else if (finance_type == 4) {
						it.putExtra("finance_type", 4);
					} else if (finance_type == 5) {
						it.putExtra("finance_type", 5);
					}
					startActivity(it);
				}
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.youze_account_chengbao:
			// Unlike the earlier targets, this one and the purchase record below open without
			// needing info to be loaded.
			if (isNetworkConnected(this)) {
				it.setClass(this, ShowWebsiteActivity.class);
				it.putExtra("from", 6);
				startActivity(it);
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.youze_account_buy_recoder:
			if (isNetworkConnected(this)) {
				it.setClass(this, YouZeBuyRecordActivity.class);
				if (finance_type == 1) {
					it.putExtra("finance_type", 1);
				} else if (finance_type == 2) {
					it.putExtra("finance_type", 2);
				} else if (finance_type == 3) {
					it.putExtra("finance_type", 3);
				} else if (finance_type == 4) {
					it.putExtra("finance_type", 4);
				} else if (finance_type == 5) {
					it.putExtra("finance_type", 5);
				}
				startActivity(it);
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		}
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// The timeout is posted before the task is queued, so it is already pending when
			// message 2 arrives to remove it.
			handler.sendEmptyMessageDelayed(3, 20000L);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(YouZeAccountActivity.this);
					params.put("username", account);
					// The signature is the MD5 of the same query text, so for account "abc" the
					// hash is taken over "username=abc".
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getUrl()), params);
					// When the response is empty, no message is sent, so the dialog stays up until
					// message 3 fires 20 seconds after the request began.
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", result);
						// info is assigned on the task's thread and only read afterward on the
						// handler's thread, after message 2 is handled.
						info = JSONParser.getHeijinAccountInfo(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			// Offline there is no dialog and no timeout; message 1 just shows the cached account.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Expects info to be set, and copies its five string fields into the matching text views.
	 */
	private void setValues() {
		amount_buyed_tv.setText(info.getAccountAmount());
		start_amount_tv.setText(info.getMinAmountSingle());
		rate_tv.setText(info.getAnnuallizedRate());
		wanfen_tv.setText(info.getProfitWanfen());
		peroid_tv.setText(info.getMinTime());
	}
	
	@Override
	public void refresh() {
		// Starts the same fetch again when the base class triggers a refresh, including the dialog
		// and a new timeout.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver is a field from the base class; it is unregistered after
		// super.onDestroy.
		unregisterReceiver(netStateReceiver);
	}
	
	private String getUrl(){
		String url = "";
		// Reads the extra again with the same default rather than using the field, so it gives the
		// same value that init stored.
		int finance_type = getIntent().getIntExtra("finance_type", 0);
		switch (finance_type) {
		case 1:
			url=getString(R.string.youze_index);
			break;
		case 2:
			url=getString(R.string.jhcai_index);
			break;
		case 3:
			url=getString(R.string.jhneng_index);
			break;
		case 4:
			url=getString(R.string.jhying_index);
			break;
		case 5:
			url=getString(R.string.jhfeng_index);
			break;
		// Unknown types keep url empty, so the request uses the ip string alone.
		default:
			break;
		}
		return url;
	}
}
