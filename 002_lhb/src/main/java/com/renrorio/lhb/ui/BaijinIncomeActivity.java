/*
 * Shows a one-month history of either rates or per-ten-thousand earnings, chosen by the "from"
 * extra, as a total plus a list. onCreate reads the views and extras, then getNetData queues a
 * worker task that builds the URL and signed params in getUrl, posts them and parses the reply
 * into incomeBean. The handler then fills the screen on the main thread. The fields type, params
 * and incomeBean are written on the worker and read by the handler, and message 2 is what hands
 * them over.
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
import com.renrorio.lhb.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述 白金历史收益率和历史收益页面
 * 
 */
public class BaijinIncomeActivity extends NeedRefreshStsActivity {

	private ListView lv;
	private IncomeAdapter adapter;
	private List<IncomeInfo> list;
	private IncomeBean incomeBean;
	private ImageView back, yuan_img;
	private TextView title, hint_tv, amount_tv;
	private int from, type;
	private ScrollView content;
	private Map<String, String> params;
	private SimpleDateFormat format;
	private RelativeLayout no_data;

	/**
	 * Runs on the main thread; message 1 is no network, 2 is parsed data ready in incomeBean, and
	 * 3 is the 20-second timeout or a failure.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				// Cancels the pending timeout so a late message 3 does not show "网络不给力" after the
				// data has already arrived.
				removeMessages(3);
				// type was set in getUrl: from 1 gives type 2, which hides the yuan icon, and from
				// 2 gives type 1, which shows it.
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
						// Built only inside the non-empty branch, because getMax reads
						// list.get(0); the adapter also receives the largest amount and type.
						adapter = new IncomeAdapter(list, getMax(), type, 2);
						lv.setAdapter(adapter);
						// The list sits inside a ScrollView, so its height is set from its
						// children after the adapter is attached.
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
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_income);
		init();
		// Must be set before the worker's getUrl runs, since getUrl formats both dates with it.
		format = new SimpleDateFormat("yyyy-MM-dd");
		getIntentData();
		getNetData();
		// Safe after getNetData because any handler result is posted to the main thread and runs
		// only after onCreate returns, so this hides the content only until data arrives.
		content.setVisibility(View.GONE);

	}

	/**
	 * 功能:进行网络请求
	 */
	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Timeout guard: if message 2 does not remove it within 20000 ms, message 3 stops the
			// spinner.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					String url = getUrl();
					String result = MyHttpUtil.doPost(url, params);
					// An empty reply sends nothing, so only the delayed message 3 ends the
					// progress dialog in that case.
					if (!TextUtils.isEmpty(result)) {
						incomeBean = JSONParser.getIncomes(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});

		}
	}

	/**
	 * 功能:初始化控件
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		hint_tv = (TextView) findViewById(R.id.income_hint);
		amount_tv = (TextView) findViewById(R.id.income_amount);
		yuan_img = (ImageView) findViewById(R.id.income_yuan_img);
		lv = (ListView) findViewById(R.id.income_lv);
		content = (ScrollView) findViewById(R.id.income_content);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 功能:得到传递过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		title.setText(intent.getStringExtra("title"));
		hint_tv.setText(intent.getStringExtra("hint"));
	}

	/**
	 * 功能:根据不同的数据来源获取不同的网址和参数
	 * 
	 * @return
	 */
	private String getUrl() {
		String url = getString(R.string.ip);
		Calendar calendar = Calendar.getInstance();
		Date start = null;
		// Rebuilt on every request so a refresh never reuses the previous dates or signature.
		params = null;
		params = new HashMap<String, String>();
		switch (from) {
		case 1:
			type = 2;
			url += getString(R.string.pt_sys_rate);
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;
		case 2:
			type = 1;
			url += getString(R.string.pt_wanfen);
			calendar.add(Calendar.MONTH, -1);
			start = calendar.getTime();
			break;
		default:
			break;
		}

		// bdate is one calendar month before now and edate is today, both yyyy-MM-dd; the sign is
		// the MD5 of "bdate=<start>&edate=<end>" in that exact key order.
		params.put("bdate", format.format(start));
		params.put("edate", format.format(new Date()));
		String sign = MyHttpUtil.getMD5("bdate=" + format.format(start)
				+ "&edate=" + format.format(new Date()));
		params.put("sign", sign);
		return url;
	}

	/**
	 * 功能:获取收益中最大的值
	 * 
	 * @return
	 */
	public double getMax() {
		// Linear scan starting from the first entry; for amounts 1.2, 3.5 and 2.0 the result is
		// 3.5. It expects list to hold at least one entry.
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
		// Releases the inherited netStateReceiver after the superclass teardown.
		unregisterReceiver(netStateReceiver);
	}

}
