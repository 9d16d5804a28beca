/*
 * Shows a gold account's earnings or rate history fetched from the server. onCreate binds the
 * views, reads the "from", "title" and "hint" extras, then getNetData queues a background task
 * that builds the URL and signed parameters in getUrl, posts them, and parses the reply into
 * incomeBean. The task then sends message 2 to the handler, which fills in the amount and the list
 * on the handler's thread. A delayed message 3 acts as a 20-second timeout and is cancelled when
 * message 2 arrives. The fields incomeBean, type and params are written by the worker task and
 * read by the handler.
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
 * 金账户收益
 * 
 */

public class GoldIncomeActivity extends NeedRefreshStsActivity {

	private ImageView back;
	private TextView title, hint_tv;
	private TextView amount_tv;
	private ImageView yuan_img;
	private ListView lv;
	private List<IncomeInfo> list;
	private IncomeAdapter adapter;
	private ScrollView content;
	private RelativeLayout no_data;
	private IncomeBean incomeBean;

	private int from, type;
	private Map<String, String> params;
	private SimpleDateFormat format;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that constructs
	 * the activity, and messages from the worker task are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				// Cancels the pending timeout so its "网络不给力" toast does not follow a successful
				// load.
				removeMessages(3);
				// type was set by getUrl in the worker task before message 2 was sent; type 2
				// hides the yuan icon.
				if (type == 2) {
					yuan_img.setVisibility(View.GONE);
				} else {
					yuan_img.setVisibility(View.VISIBLE);
				}
				if (incomeBean != null) {
					amount_tv.setText(incomeBean.getAmount());
					list = incomeBean.getList();
					if (list != null && list.size() > 0) {
						content.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
						// getMax reads element 0, so it is only called here, after the list is
						// known to be non-empty.
						adapter = new IncomeAdapter(list, getMax(), type, 0);
						lv.setAdapter(adapter);
						Utility.setListViewHeightBasedOnChildren(lv);
					} else {
						content.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
				}
				stopProgressDialog();
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gold_income);

		init();
		// Must exist before getNetData, because getUrl formats dates with it in the worker task.
		format = new SimpleDateFormat("yyyy-MM-dd");

		// Sets from, which getUrl switches on, so it has to run before getNetData.
		getIntentData();
		getNetData();
		// The fetch is asynchronous, so this runs before any result; the handler shows content
		// again only when the list has rows.
		content.setVisibility(View.GONE);
	};

	private void getNetData() {
		// When offline, nothing is shown here: no dialog and no toast.
		if (NeedRefreshStsActivity.isNetworkConnected(this)) {
			startProgressDialog();
			// 20000 ms is 20 seconds; if message 2 has not arrived by then, message 3 closes the
			// dialog.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					String url = getUrl();
					String result = MyHttpUtil.doPost(url, params);
					// An empty reply sends no message, so the dialog stays until the timeout
					// fires.
					if (!TextUtils.isEmpty(result)) {
						incomeBean = JSONParser.getIncomes(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		hint_tv = (TextView) findViewById(R.id.gold_income_hint);
		amount_tv = (TextView) findViewById(R.id.gold_income_amount);
		yuan_img = (ImageView) findViewById(R.id.gold_income_yuan_img);
		lv = (ListView) findViewById(R.id.gold_income_lv);
		content = (ScrollView) findViewById(R.id.gold_income_content);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		title.setText(intent.getStringExtra("title"));
		hint_tv.setText(intent.getStringExtra("hint"));
	}

	private String getUrl() {
		// params is rebuilt on every call, and doPost reads it right after this returns.
		params = null;
		String url = getString(R.string.ip);
		Calendar calendar = Calendar.getInstance();
		Date start = null;
		String sign;
		params = new HashMap<String, String>();
		// type 1 shows amounts in yuan, type 2 shows rates
		switch (from) {
		case 1:// 利润
			type = 1;
			url += getString(R.string.gold_sys_amount);
			// For from 1 the range runs from one month before now up to now.
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;
		case 2: // 利润
			// For from 2 there is no date range; only the username is sent and signed.
			type = 1;
			url += getString(R.string.gold_use_profit);
			break;
		case 3:
			type = 1;
			url += getString(R.string.gold_use_profit);
			calendar.add(Calendar.DAY_OF_MONTH, -7);
			start = calendar.getTime();
			break;
		case 4:
			type = 1;
			url += getString(R.string.gold_use_profit);
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;
		case 5: // -----利率
			type = 2;
			url += getString(R.string.gold_sys_rate);
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;
		}
		if (from == 3 || from == 4) {
			params.put("bdate", format.format(start));
			params.put("edate", format.format(new Date()));
			String account = SharedPerferenceUtil.getAccount(this);
			params.put("username", account);
			// The signature is the MD5 of the same pairs joined as key=value with "&", with keys
			// in the order bdate, edate, username.
			sign = MyHttpUtil.getMD5("bdate=" + format.format(start) + "&edate="
					+ format.format(new Date()) + "&username=" + account);

		} else if (from == 2) {
			String account = SharedPerferenceUtil.getAccount(this);
			params.put("username", account);
			sign = MyHttpUtil.getMD5("username=" + account);
		} else {
			params.put("bdate", format.format(start));
			params.put("edate", format.format(new Date()));
			sign = MyHttpUtil.getMD5("bdate=" + format.format(start) + "&edate="
					+ format.format(new Date()));
		}
		// sign is added last and is not part of the string it signs.
		params.put("sign", sign);
		return url;
	}

	public double getMax() {
		// Scans linearly for the largest amount; for amounts 3.0, 7.5 and 2.0 it returns 7.5.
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
		// Runs the whole fetch again, including a new progress dialog and a new timeout.
		getNetData();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the netStateReceiver field inherited from NeedRefreshStsActivity.
		unregisterReceiver(netStateReceiver);
	}

}
