/*
 * Loads and lists silver-account income or rate history for one of five modes chosen by the
 * caller's from extra. onCreate reads the title and hint, then getNetData starts a background POST
 * whose URL, date range and signed parameters come from getUrl. The parsed IncomeBean is kept in a
 * field, and the handler on the main thread fills in the total and the list or shows the empty
 * view. A 20-second delayed message acts as a timeout and is cancelled when data arrives. refresh
 * repeats the whole load.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.IncomeAdapter;
import com.renrorio.lhb.model.IncomeBean;
import com.renrorio.lhb.model.IncomeInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银账户收益 累计收益和用户收益
 *
 */
public class SilverIncomeActivity extends NeedRefreshStsActivity {

	private ImageView back/* 返回 */, yuan_img;
	private TextView title/* 标题 */;
	private TextView amount_tv, hint_tv;
	private ListView lv;
	/**
	 * Selects the endpoint and date range in getUrl: 1 and 5 cover the last month without a
	 * username, 2 sends only the username, 3 covers the last seven days and 4 the last month, both
	 * with the username.
	 */
	private int from;// 标识从哪里过来的
	/**
	 * Set by getUrl to 2 for mode 5 and to 1 for modes 1 to 4. The handler reads it to hide or
	 * show the yuan image and passes it to the adapter.
	 */
	private int type;// 金额或收益列表标示
	private Map<String, String> params;// 参数
	private ScrollView content;
	private RelativeLayout no_data;

	private List<IncomeInfo> list;
	private SimpleDateFormat format;// 日期格式化
	private IncomeAdapter adapter;
	private IncomeBean incomeBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.silver_income);
		init();
		format = new SimpleDateFormat("yyyy-MM-dd");
		getIntentData();
		getNetData();
		// Hidden after the load is queued, yet this still runs first, because the result arrives
		// later as a handler message on this same main thread.
		content.setVisibility(View.GONE);
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		if (!isNetworkConnected(this)) {
			// When offline, returns with no toast and no dialog, leaving the content hidden.
			return;
		}

		startProgressDialog();
		// If no message 2 arrives within 20 seconds, as when the response is empty and nothing is
		// sent, message 3 closes the dialog and shows a timeout toast.
		handler.sendEmptyMessageDelayed(3, 20 * 1000);
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				String url = getUrl();
				String result = MyHttpUtil.doPost(url, params);
				if (!TextUtils.isEmpty(result)) {
					incomeBean = JSONParser.getIncomes(result);
					Log.i("Tag", result);
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		hint_tv = (TextView) findViewById(R.id.silver_income_hint);
		amount_tv = (TextView) findViewById(R.id.silver_income_amount);
		yuan_img = (ImageView) findViewById(R.id.silver_income_yuan_img);
		lv = (ListView) findViewById(R.id.silver_income_lv);
		content = (ScrollView) findViewById(R.id.silver_income_content);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 获取标识
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		// 标题
		title.setText(intent.getStringExtra("title"));
		// 提示
		hint_tv.setText(intent.getStringExtra("hint"));
	}

	/**
	 * 根据不同的标识获取网络地址
	 */
	private String getUrl() {
		// Rebuilds params on every call so a refresh never reuses an old date range or signature;
		// it runs on the background thread just before the POST.
		params = null;
		String url = getString(R.string.ip);
		Calendar calendar = Calendar.getInstance();
		Date start = null;
		params = new HashMap<String, String>();
		switch (from) {

		case 1:
			type = 1;
			url += getString(R.string.silver_sys_amount);
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;

		case 2:
			type = 1;
			url += getString(R.string.silver_use_profit);
			break;

		case 3:
			type = 1;
			url += getString(R.string.silver_use_profit);
			calendar.add(Calendar.DAY_OF_MONTH, -7);
			start = calendar.getTime();
			break;

		case 4:
			type = 1;
			url += getString(R.string.silver_use_profit);
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;

		case 5:
			type = 2;
			url += getString(R.string.silver_sys_rate);
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;

		default:
			break;
		}

		// 签名
		String sign = "";
		// The signature is the MD5 of exactly the parameters sent, joined as key=value with & in
		// alphabetical key order; for example, mode 2 signs only username=account.
		if (from == 3 || from == 4) {
			params.put("bdate", format.format(start));
			params.put("edate", format.format(new Date()));
			String account = SharedPerferenceUtil.getAccount(this);
			params.put("username", account);
			sign = MyHttpUtil.getMD5("bdate=" + format.format(start) + "&edate="
					+ format.format(new Date()) + "&username=" + account);
		} else {
			if (from == 2) {
				String account = SharedPerferenceUtil.getAccount(this);
				params.put("username", account);
				sign = MyHttpUtil.getMD5("username=" + account);
			} else {
				params.put("bdate", format.format(start));
				params.put("edate", format.format(new Date()));
				sign = MyHttpUtil.getMD5("bdate=" + format.format(start)
						+ "&edate=" + format.format(new Date()));
			}
		}
		params.put("sign", sign);
		return url;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 网络不可用
				showToast("网络不可用，请检查网络");
				break;

			case 2:// 收益列表数据
				// Cancels the pending timeout so that no timeout toast follows a load that has
				// already finished.
				removeMessages(3);
				if (type == 2) {
					yuan_img.setVisibility(View.GONE);
				} else {
					yuan_img.setVisibility(View.VISIBLE);
				}
				if (incomeBean != null) {
					amount_tv.setText(incomeBean.getAmount());
					list = incomeBean.getList();
					// The adapter is only built for a non-empty list, which getMax relies on.
					if (list != null && list.size() > 0) {
						content.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
						adapter = new IncomeAdapter(list, getMax(), type, 1);
						lv.setAdapter(adapter);
						Utility.setListViewHeightBasedOnChildren(lv);
					} else {
						content.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
				}
				stopProgressDialog();
				break;

			case 3:// 超时
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}

	};

	/**
	 * 获取列表中的最大值
	 */
	public double getMax() {
		// A linear scan for the largest amount that starts from the first element, so the list
		// must hold at least one item; for example, amounts 3, 8 and 5 give 8.
		double max = list.get(0).getAmount();
		for (int i = 1; i < list.size(); i++) {
			if (max < list.get(i).getAmount()) {
				max = list.get(i).getAmount();
			}
		}
		return max;
	}

	@Override
	public void refresh() {
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
