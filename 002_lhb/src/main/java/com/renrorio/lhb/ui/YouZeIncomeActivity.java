/*
 * Shows a month of income history for the item chosen by finance_type: it reads the mode and item
 * from the launching Intent, posts a signed date-range request on a background task, and renders
 * the parsed IncomeBean on the UI thread. The worker and the handler share incomeBean and type.
 * getUrl sets type as a side effect, and the worker calls it inside doPost before it sends message
 * 2, so type is set by the time the handler reads it. A delayed message 3 acts as a 20-second
 * timeout and is cancelled when results arrive. refresh repeats the same request.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class YouZeIncomeActivity extends NeedRefreshStsActivity {
	private int from;
	private ImageView back;
	private TextView title;
	private TextView hint_tv;//类似于“7日已赚收益（元）”
	private TextView amount_tv;//累计金额
	private ImageView yuan_img;//一个圆点图片
	private ListView lv;
	private IncomeAdapter adapter;
	private int type;//1-->万份 2-->收益率
	private SimpleDateFormat format;
	/**
	 * Set from incomeBean in the handler; getMax reads it, so it must be non-empty by then.
	 */
	private List<IncomeInfo> list;
	private int finance_type;
	/**
	 * Written by the worker thread just before it sends message 2, then read by the handler.
	 */
	private IncomeBean incomeBean;
	private ScrollView content;
	private RelativeLayout no_data;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_income);
		init();
		// Created before getNetData because the worker formats both request dates with it.
		format = new SimpleDateFormat("yyyy-MM-dd");
		getIntentData();
		getNetData();
		// Hidden until the handler sees a non-empty list; the request above is asynchronous, so
		// this line runs before any result.
		content.setVisibility(View.GONE);
	}
	
	private void getNetData() {
		// Without a connection nothing is requested, and no dialog or timeout is started.
		if(!isNetworkConnected(this)) {
			return;
		}
		startProgressDialog();
		// Timeout: unless message 2 removes this within 20 seconds, the handler closes the dialog
		// and shows a toast. An empty response never sends message 2, so it also ends this way.
		handler.sendEmptyMessageDelayed(3, 20000);
		manager.addTask(new Runnable() {
			
			@Override
			public void run() {
				Map<String , String> params = new HashMap<String, String>();
				Calendar cal = Calendar.getInstance();
				// The range runs from one month before now to today, both formatted as yyyy-MM-dd.
				cal.add(Calendar.MONTH, -1);
				Date today = cal.getTime();
				params.put("bdate", format.format(today));
				params.put("edate", format.format(new Date()));
				// The sign is the MD5 of the same two dates, bdate first; if the params change,
				// this string must change with them.
				String str = "bdate="+format.format(today)+"&edate="+format.format(new Date());
				String sign = MyHttpUtil.getMD5(str);
				params.put("sign", sign);
				// getUrl also sets type here, on the worker thread.
				String result = MyHttpUtil.doPost(getUrl(), params);
				if(!TextUtils.isEmpty(result)) {
					incomeBean = JSONParser.getIncomes(result);
					handler.sendEmptyMessage(2);
				}
			}
		});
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
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				YouZeIncomeActivity.this.finish();
			}
		});
	}
	
	private void getIntentData() {
		Intent it = getIntent();
		from = it.getIntExtra("from", 0);//0-->平台七日年化 1-->自己收益 2-->自己持有资产详情
		title.setText(it.getStringExtra("title"));
		hint_tv.setText(it.getStringExtra("hint"));
		finance_type = it.getIntExtra("finance_type", 0);//1-->有责 2-->积火财 3-->积火能 4-->积火盈 5-->积火丰
	}
	
	private String getUrl() {
		String url = getString(R.string.ip);
		if(from==1) {// 1收益率
			type = 2;
			if(finance_type==1) {
				url += getString(R.string.youze_sys_rate);
			} else if(finance_type==2) {
				url += getString(R.string.jhcai_sys_rate);
			} else if(finance_type==3) {
				url += getString(R.string.jhneng_sys_rate);
			} else if(finance_type==4) {
				url += getString(R.string.jhying_sys_rate);
			} else if(finance_type==5) {
				url += getString(R.string.jhfeng_sys_rate);
			}
		} else {// 0,2-->万份
			type = 1;
			if(finance_type==1) {
				url += getString(R.string.youze_sys_wanfen);
			} else if(finance_type==2) {
				url += getString(R.string.jhcai_sys_wanfen);
			} else if(finance_type==3) {
				url += getString(R.string.jhneng_sys_wanfen);
			} else if(finance_type==4) {
				url += getString(R.string.jhying_sys_wanfen);
			} else if(finance_type==5) {
				url += getString(R.string.jhfeng_sys_wanfen);
			}
		}
		return url;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				// Results arrived, so the pending timeout is cancelled.
				removeMessages(3);
				if(type==2) {//收益率 不显示黑点
					yuan_img.setVisibility(View.GONE);
				} else {//万份收益 显示黑点
					yuan_img.setVisibility(View.VISIBLE);
				}
				// A null bean leaves the views unchanged but still closes the dialog below.
				if(incomeBean!=null) {
					amount_tv.setText(incomeBean.getAmount());
					list = incomeBean.getList();
					if(list!=null && list.size()>0) {
						content.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
						// getMax is only called after the size check above, so list.get(0) always
						// exists.
						adapter = new IncomeAdapter(list, getMax(), type, 5);
						lv.setAdapter(adapter);
						Utility.setListViewHeightBasedOnChildren(lv);
					} else {
						content.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
				}
				stopProgressDialog();
				break;
			// Only the dialog is closed; the request may still finish later and send message 2.
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Linear scan seeded with the first item; amounts 1.2, 3.4, 2.0 give 3.4. Requires a non-empty
	 * list.
	 */
	public double getMax() {
		double max = list.get(0).getAmount();
        for (int i = 1; i < list.size() ; i++) {
            if(max<list.get(i).getAmount()) {
            	max = list.get(i).getAmount();
            }
        }
        return max;
	}

	/**
	 * Hook from NeedRefreshStsActivity; repeats the request, starting a new dialog and timeout.
	 */
	@Override
	public void refresh() {
		getNetData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver is inherited from NeedRefreshStsActivity and is unregistered when this
		// activity ends.
		unregisterReceiver(netStateReceiver);
	}
}
