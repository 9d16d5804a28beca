/*
 * Loads one month of income records from one of two server endpoints and shows the total, plus a
 * list scaled to its largest entry. The launching intent's from value picks the endpoint and a
 * display type, and its title and hint extras fill the header. The fetch runs as a task on
 * manager, and results reach the views through the handler, which also carries a 20-second
 * timeout. The content area stays hidden until a non-empty list arrives; an empty one shows the
 * no-data layout instead.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class HeijinIncomeActivity extends NeedRefreshStsActivity {
	private ImageView back;
	private TextView title;
	private ListView lv;
	private TextView hint_tv;
	private TextView amount_tv;
	private SimpleDateFormat format;
	private ScrollView content;

	private ImageView yuan_img;
	private IncomeBean incomeBean;

	private List<IncomeInfo> list;
	private IncomeAdapter adapter;
	private RelativeLayout no_data;

	private int from;
	private int type = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_income);
		// init must precede getIntentData, which writes into the title and hint views. format must
		// be set before getNetData, because the background task uses it.
		init();
		format = new SimpleDateFormat("yyyy-MM-dd");
		getIntentData();
		getNetData();
		// This hide runs before any reply can be handled, since the handler only processes
		// messages after onCreate returns; message 2 shows the content once records are found.
		content.setVisibility(View.GONE);
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					Calendar calendar = Calendar.getInstance();
					// Calendar.add clamps the day when the earlier month is shorter, so the 31st
					// moves to the last day of the previous month.
					calendar.add(Calendar.MONTH, -1);
					Date start = calendar.getTime();
					params.put("bdate", format.format(start));
					params.put("edate", format.format(new Date()));
					// The sign covers the two dates with keys in alphabetical order, matching the
					// posted parameters.
					String sign = MyHttpUtil.getMD5("bdate=" + format.format(start) + "&edate="
							+ format.format(new Date()));
					params.put("sign", sign);
					// getUrl also sets type, so type is ready before message 2 is posted and read
					// on the handler's thread.
					String result = MyHttpUtil.doPost(getUrl(), params);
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
		hint_tv = (TextView) findViewById(R.id.heijin_income_hint);
		amount_tv = (TextView) findViewById(R.id.heijin_income_amount);
		yuan_img = (ImageView) findViewById(R.id.heijin_income_yuan_img);
		lv = (ListView) findViewById(R.id.heijin_income_lv);
		content = (ScrollView) findViewById(R.id.heijin_income_content);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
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
		String url = getString(R.string.ip);
		switch (from) {
		case 1:
			// from 1 uses the rate endpoint with type 2, which hides the currency icon; from 2
			// uses the other endpoint with type 1. Any other value posts to the bare base address
			// with type 0.
			type = 2;
			url += getString(R.string.heijin_sys_rate);
			break;

		case 2:
			type = 1;
			url += getString(R.string.heijin_sys_wanfen);
			break;
		case 0:
		default:
			break;
		}
		return url;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;

			case 2:
				// Cancels the timeout. When the response is empty, message 2 is never sent and
				// message 3 fires after 20 seconds.
				removeMessages(3);
				if (type == 2) {
					yuan_img.setVisibility(View.GONE);
				} else {
					yuan_img.setVisibility(View.VISIBLE);
				}
				// A null bean leaves the amount, list and panels unchanged; only the icon
				// visibility is set and the dialog closed.
				if (incomeBean != null) {
					amount_tv.setText(incomeBean.getAmount());
					list = incomeBean.getList();
					if (list != null && list.size() > 0) {
						content.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
						// getMax needs at least one element, which the size check above
						// guarantees.
						adapter = new IncomeAdapter(list, getMax(), type, 4);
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
		}
	};

	/**
	 * Linear scan for the largest amount, starting from the first element; amounts 3.0, 7.5 and
	 * 2.0 give 7.5. An empty or null list throws, so callers check the size first.
	 */
	public double getMax() {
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
		// Repeats the whole fetch, with a fresh date range and a new timeout.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}

}
