/*
 * Fetches the stored account's frozen-amount records for the last two months and shows them 15 at
 * a time in a pull-to-refresh list. getNetData sends a signed request on a background task, keeps
 * the whole parsed result in list, and posts message 2. The handler then fills the first page
 * through paged() and binds an adapter to showList. Pulling from the end appends the next page,
 * and message 3 ends the refresh animation 2 s later. refresh() resets paging and fetches again,
 * and message 4 is a 20-second timeout.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.FreezeDetailAdapter;
import com.renrorio.lhb.model.FreezeDetail;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 冻结金额详情
 */
public class FreezeDetailActivity extends NeedRefreshStsActivity {
	private ImageView back;
	private TextView title;
	private PullToRefreshListView lv;
	/**
	 * list holds every record returned; showList holds only the pages appended so far and backs
	 * the adapter.
	 */
	private List<FreezeDetail> list,showList;
	private FreezeDetailAdapter adapter;
	private LinearLayout content_ll;
	private RelativeLayout no_data;
	/**
	 * pageIndex counts pages already appended to showList; pageNum is the page size.
	 */
	private int pageIndex=0,pageNum=15;
	private boolean isAdd = false;
	private SimpleDateFormat format;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_freeze_amount_detail);
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		lv = (PullToRefreshListView) findViewById(R.id.freeze_detail_lv);
		content_ll = (LinearLayout) findViewById(R.id.freeze_detail_content);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		title.setText("冻结金额详情");
		setEvent();
		// Hidden until message 2 decides between content and the no-data view.
		content_ll.setVisibility(View.GONE);
		format = new SimpleDateFormat("yyyy-MM-dd");
		showList = new ArrayList<FreezeDetail>();
		getNetData();
	}

	@Override
	public void refresh() {
		// Resets paging so the next load starts again from the first page with a new showList.
		pageIndex = 0;
		showList = new ArrayList<FreezeDetail>();
		getNetData();
	}
	
	private void setEvent() {
		// Pulling is off until message 2 finds more than one page of records.
		lv.setMode(Mode.DISABLED);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// isAdd tells paged() that it came from a pull, so it notifies the adapter and
				// schedules the end of the refresh.
				isAdd=true;
				paged();
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Timeout: message 4 after 20 s, cancelled by message 2.
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(FreezeDetailActivity.this);
					params.put("username", account);
					Calendar calendar = Calendar.getInstance();
					// bdate is two months before today and edate is today, both as yyyy-MM-dd.
					calendar.add(calendar.MONTH, -2);
					Date start = calendar.getTime();
					params.put("bdate", format.format(start));
					params.put("edate", format.format(new Date()));
					// Signed over bdate, edate, username in that order, matching the values sent.
					String sign = MyHttpUtil.getMD5("bdate="+format.format(start)+"&edate="+format.format(new Date())+"&username="+account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)+getString(R.string.get_freeze_amount_list), params);
					if (!TextUtils.isEmpty(result)) {
						// Assigned on the worker thread and read by the handler only after message
						// 2 arrives.
						list = JSONParser.getFreezeDetail(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	
	private void paged(){
		// With 40 records: 40 / 15 = 2, so pages 0, 1 and 2 add 15, 15 and 10 items, and pageIndex
		// 3 shows the toast. With exactly 30 records, a third call adds no items but still
		// advances pageIndex.
		if (pageIndex > list.size() / pageNum) {
			showToast("没有更多数据了");
		} else {
			for (int i = pageIndex * pageNum, j = 0; i < list.size()
					&& j < pageNum; i++, j++) {
				showList.add(list.get(i));
			}
			pageIndex++;
		}
		if (isAdd) {
			isAdd = false;
			// Notifies at once, then message 3 two seconds later notifies again and ends the pull
			// animation.
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(3, 2000);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(4);
				if (list != null) {
					// Pull-from-end is enabled only when there is more than one page.
					if(list.size() > pageNum){
						lv.setMode(Mode.PULL_FROM_END);
					}
					content_ll.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					// isAdd is false here, so paged() only fills showList before the adapter is
					// created over it.
					paged();
					adapter = new FreezeDetailAdapter(showList);
					lv.setAdapter(adapter);
				}else{
					content_ll.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver is inherited from the base activity and is unregistered when this
		// screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}
	
}
