/*
 * Loads the industry classes for the code passed in the intent and lists them; tapping one opens
 * IndustryAmountActivity with that class under "info". The fetch runs as a manager task that
 * stores the parsed list and posts code 2 to the handler, while a delayed code 3 shows a timeout
 * toast unless code 2 removes it first. The activity listens for "industry_finish" so a completed
 * payment also closes it, and refresh reruns the fetch.
 */
package com.renrorio.lhb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.IndustryInfoAdapter;
import com.renrorio.lhb.model.IndustryClassInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryInfoActivity extends NeedRefreshStsActivity {

	private ImageView back;
	private TextView title;
	private ListView lv;
	private List<IndustryClassInfo> list;
	private String code;
	private IndustryInfoAdapter adapter;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络！");
				break;
			case 2:
				stopProgressDialog();
				// Removing code 3 cancels the pending 20-second timeout.
				removeMessages(3);
				// Only a null list shows the no-data layout; an empty list still shows the empty
				// ListView.
				if (list != null) {
					lv.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
					adapter = new IndustryInfoAdapter(list);
					lv.setAdapter(adapter);
				}else {
					lv.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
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
	private RelativeLayout nodata_layout;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.industry_info);
		init();
		// The code must be read before getNetData, which sends it.
		code = getIntent().getStringExtra("code");
		getNetData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("industry_finish");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(myReceiver, filter);
	}
 
	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		lv = (ListView) findViewById(R.id.industry_info_lv);
		nodata_layout = (RelativeLayout) findViewById(R.id.show_noData);
		title.setText("行业信息");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent(IndustryInfoActivity.this,
						IndustryAmountActivity.class);
				Bundle bundle = new Bundle();
				// arg2 indexes list directly because the adapter is built from the same list.
				bundle.putSerializable("info", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			// The timeout is posted before the task starts; if the reply is empty, no code 2 is
			// sent and only this timeout closes the dialog.
			handler.sendEmptyMessageDelayed(3, 20000);
			startProgressDialog();
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("code", code);
					// The sign is the MD5 of "code=" followed by the code, matching the single
					// posted parameter.
					String sign = MyHttpUtil.getMD5(
							"code=" + code);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.industry_class)), params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", result);
						list = JSONParser.getIndustryClasses(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	public void refresh() {
		// Reruns the whole fetch, with a new progress dialog and timeout.
		getNetData();
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
		unregisterReceiver(myReceiver);
	}
}
