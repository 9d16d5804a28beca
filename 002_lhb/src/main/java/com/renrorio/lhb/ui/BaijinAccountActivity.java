/*
 * Shows a platinum account summary: at creation it requests the account data through the inherited
 * manager and hands the outcome to a main-thread handler, with a 20-second timeout. A successful
 * parse is saved through SharedPerferenceUtil and displayed; when offline or when parsing gives
 * null, the saved copy is shown instead. Clicks open detail screens, most of them only when the
 * network is up and `info` is loaded. refresh() repeats the same fetch.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.BaijinAccountBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 白金账户
 */
public class BaijinAccountActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView title, pt_account_huodong_text, amount_buyed_tv,
			start_amount_tv, rate_tv, peroid_tv, wanfen_tv;
	private RelativeLayout pt_account_huodong, buy_btn, getshuatou_btn,
			rate_rl, wanfen_rl;
	private Button expect_gains_btn, record_btn;
	private LinearLayout chengbao_ll;
	/**
	 * Stays null until a fetch or a cache read assigns it; while it is null, the buy, free
	 * shuatou, rate, wanfen, expect gains and help clicks do nothing.
	 */
	private BaijinAccountBean info;
	private ImageView pt_help_img;
	/**
	 * Message 1 means offline and the cache is used, message 2 means the fetch returned, and
	 * message 3 means the timeout expired.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				info = SharedPerferenceUtil.getBaijinAccount(BaijinAccountActivity.this);
				setValues();
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so that a "network" toast cannot appear after data
				// has already arrived.
				removeMessages(3);
				// A parsed result replaces the cached copy; a null parse falls back to whatever
				// was cached earlier.
				if (info != null) {
					SharedPerferenceUtil.setBaijinAccount(BaijinAccountActivity.this,
							info);
					setValues();
				} else {
					info = SharedPerferenceUtil.getBaijinAccount(BaijinAccountActivity.this);
					setValues();
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Title-bar features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baijin_account);
		init();
		getNetData();
	}

	private void init() {
		back = (ImageView) this.findViewById(R.id.back_btn);
		title = (TextView) this.findViewById(R.id.title_tv);
		pt_account_huodong = (RelativeLayout) this
				.findViewById(R.id.pt_account_huodong);
		pt_account_huodong_text = (TextView) this
				.findViewById(R.id.pt_account_huodong_text);
		pt_help_img = (ImageView) this.findViewById(R.id.pt_help_img);
		amount_buyed_tv = (TextView) this.findViewById(R.id.pt_alrady_buy_tv);
		buy_btn = (RelativeLayout) this.findViewById(R.id.pt_buy);
		getshuatou_btn = (RelativeLayout) this
				.findViewById(R.id.pt_free_shuatou);
		start_amount_tv = (TextView) this.findViewById(R.id.pt_start_amount);
		rate_tv = (TextView) this.findViewById(R.id.pt_rate_tv);
		peroid_tv = (TextView) this.findViewById(R.id.pt_period_tv);
		wanfen_tv = (TextView) this.findViewById(R.id.pt_wanfen_rate_tv);
		rate_rl = (RelativeLayout) this.findViewById(R.id.pt_rate_rl);
		wanfen_rl = (RelativeLayout) this.findViewById(R.id.pt_wanfen_rate_rl);
		chengbao_ll = (LinearLayout) this.findViewById(R.id.pt_chengbao);
		expect_gains_btn = (Button) this.findViewById(R.id.pt_expect_gains_btn);
		record_btn = (Button) this.findViewById(R.id.pt_already_recoder_btn);

		title.setText("白金账户");
		pt_account_huodong.setOnClickListener(this);
		back.setOnClickListener(this);
		pt_help_img.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		getshuatou_btn.setOnClickListener(this);
		rate_rl.setOnClickListener(this);
		wanfen_rl.setOnClickListener(this);
		chengbao_ll.setOnClickListener(this);
		expect_gains_btn.setOnClickListener(this);
		record_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all branches; each branch sets its own class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pt_account_huodong:
			intent.setClass(this, ShowWebsiteActivity.class);
			// ShowWebsiteActivity is started with from 11 here and from 3 for the safety-promise
			// row.
			intent.putExtra("from", 11);
			startActivity(intent);
			break;
		case R.id.pt_help_img:
			if (info != null) {
				intent.setClass(this, BaijinHelpActivity.class);
				intent.putExtra("time", info.getMinTime());
				startActivity(intent);
			}
			break;
		case R.id.pt_buy:// 立即购买
			// The network check comes before the info check, so while offline these rows only show
			// the toast, even when cached data is loaded.
			if (!isNetworkConnected(this)) {
				showToast("网络不可用，请检查网络");
				return;
			}
			if (info != null) {
				// 确认购买
				intent.setClass(this, BaijinBuyWayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.pt_free_shuatou:
			if (!isNetworkConnected(this)) {
				showToast("网络不可用，请检查网络");
				return;
			}
			if (info != null) {
				// 免费刷投
				intent.setClass(this, BaijinGetShuatouActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.pt_rate_rl:// 七日收益率
			if (!isNetworkConnected(this)) {
				showToast("网络不可用，请检查网络");
				return;
			}
			if (info != null) {
				intent.setClass(this, BaijinIncomeActivity.class);
				// The rate and wanfen rows open the same activity, with from set to 1 or 2 and
				// their own title and hint texts.
				intent.putExtra("from", 1);
				intent.putExtra("title", "七日年化收益率");
				intent.putExtra("hint", "近一月平均收益率");
				startActivity(intent);
			}
			break;
		case R.id.pt_wanfen_rate_rl:// 每万份收益
			if (!isNetworkConnected(this)) {
				showToast("网络不可用，请检查网络");
				return;
			}
			if (info != null) {
				intent.setClass(this, BaijinIncomeActivity.class);
				intent.putExtra("from", 2);
				intent.putExtra("title", "万份收益");
				intent.putExtra("hint", "近一月平均万份收益（元）");
				startActivity(intent);
			}
			break;
		case R.id.pt_chengbao:// 安全承诺
			if (!isNetworkConnected(this)) {
				showToast("网络不可用，请检查网络");
				return;
			}
			intent.setClass(this, ShowWebsiteActivity.class);
			intent.putExtra("from", 3);
			startActivity(intent);
			break;
		case R.id.pt_expect_gains_btn:
			if (!isNetworkConnected(this)) {
				showToast("网络不可用，请检查网络");
				return;
			}
			if (info != null) {
				intent.setClass(this, BaijinExpectGainsActivity.class);
				intent.putExtra("period", info.getMinTime());
				startActivity(intent);
			}
			break;
		case R.id.pt_already_recoder_btn:
			if (!isNetworkConnected(this)) {
				showToast("网络不可用，请检查网络");
				return;
			}
			intent.setClass(this, BaijinBuyRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// If nothing is handled within 20000 ms, message 3 closes the dialog and shows a
			// toast. An empty result sends no message, so in that case only this timeout ends the
			// dialog.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(BaijinAccountActivity.this);
					params.put("username", account);
					// The sign is the MD5 of "username=" plus the account, the same pair sent as
					// username.
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							BaijinAccountActivity.this.getString(R.string.ip)
									.concat(BaijinAccountActivity.this
											.getString(R.string.pt_home)),
							params);
					if (!TextUtils.isEmpty(result)) {
						// 解析，更新UI
						info = JSONParser.getPlatinumInfo(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			// Offline, cached data is shown at once, with no dialog and no timeout.
			handler.sendEmptyMessage(1);
		}
	}

	private void setValues() {
		// Copies six fields of info into their text views; each caller assigns info just before
		// calling.
		pt_account_huodong_text.setText(info.getRemark());
		amount_buyed_tv.setText(info.getAccountAmount());
		start_amount_tv.setText(info.getMinAmountSingle());
		rate_tv.setText(info.getAnnuallizedRate());
		wanfen_tv.setText(info.getProfitWanfen());
		peroid_tv.setText(info.getMinTime());
	}

	@Override
	public void refresh() {
		// Repeats the whole fetch, including a new progress dialog and timeout.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the inherited netStateReceiver when the activity is destroyed.
		unregisterReceiver(netStateReceiver);
	}

}
