/*
 * Shows one kind of account record, chosen by the integer extra "from", as a paged pull-to-refresh
 * list for a date range. Each fetch (on resume, on refresh() and after ChoiceByTime returns a date
 * range) clears showList and pageIndex, then posts a signed request on a worker task. The parsed
 * rows land in list, and message 2 tells the main-thread handler to show them. paged() then copies
 * rows from list into showList fifteen at a time, and adds another page each time the user pulls
 * from the end of the list.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.TradeRecordAdapter;
import com.renrorio.lhb.model.TradeInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class RecordListActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {

	private ImageView back_btn;
	private Button query_btn;
	private PullToRefreshListView lv;
	private RelativeLayout no_data;

	/**
	 * Whole parsed result of the latest request; it is assigned on the worker task and read on the
	 * main thread by the handler and paged().
	 */
	private List<TradeInfo> list;
	private List<TradeInfo> showList; // 显示在listview的列表
	private int pageIndex = 0; // 分页页码
	private int pageNum = 15; // 每页显示数量

	private boolean isAdd = false; // 是否为滑动到底部时

	private TradeRecordAdapter adapter;

	private SimpleDateFormat format;
	private String beginTime;
	private String endTime;

	// 标志此Detail 的种类 0充值记录  1提现记录  2联汇币交易记录  3联汇币转换记录
	private int from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_detail_list);

		back_btn = (ImageView) findViewById(R.id.trade_back);
		query_btn = (Button) findViewById(R.id.trade_look_btn);
		lv = (PullToRefreshListView) findViewById(R.id.trade_list_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);

		// Pulling stays off until a result with more than 10 rows switches on pull-from-end in
		// message 2.
		lv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks this paged() call as a pull, so it refreshes the adapter and schedules
				// message 3 to close the refresh indicator.
				isAdd = true;
				paged();
			}
		});

		back_btn.setOnClickListener(this);
		query_btn.setOnClickListener(this);

		from = getIntent().getIntExtra("from", 0); // 标识此明细种类

		format = new SimpleDateFormat("yyyy-MM-dd");
		showList = new ArrayList<TradeInfo>();

		// The default range runs from two months before today up to today, both as yyyy-MM-dd
		// strings; ChoiceByTime can replace them later.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -2);

		Date lastDate = cal.getTime();

		beginTime = format.format(lastDate);
		endTime = format.format(new Date());
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Message 4 fires after 20 seconds and closes the dialog with a timeout toast, unless
			// message 2 removes it first; an empty response sends no message 2, so then this is
			// what ends the dialog.
			handler.sendEmptyMessageDelayed(4, 20000);

			manager.addTask(new Runnable() {

				@Override
				public void run() {
					String sign;
					Map<String, String> params = new HashMap<String, String>();

					String account = SharedPerferenceUtil
							.getAccount(RecordListActivity.this);

					params.put("username", account);
					params.put("bdate", beginTime);
					params.put("edate", endTime);

					// The sign is the MD5 of the same parameters joined as key=value with & in
					// alphabetical key order, leaving out sign itself; only kind 2 adds type=12.
					if (from == 2) {
						params.put("type", "12");

						sign = MyHttpUtil.getMD5("bdate=" + beginTime
								+ "&edate=" + endTime + "&type=12&username="
								+ account);
					} else {
						sign = MyHttpUtil.getMD5("bdate=" + beginTime
								+ "&edate=" + endTime + "&username=" + account);
					}
					params.put("sign", sign);

					String result = MyHttpUtil.doPost(getUrl(), params);

					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getTransactions(result);

						Log.i("Tag", result);

						handler.sendEmptyMessage(2);

					}
				}
			});
		}
	}

	/**
	 * Builds the endpoint by appending a path resource to the base ip resource; kinds 2 and 3
	 * share a path, and any other value of from returns the base alone.
	 */
	private String getUrl() {
		String url = getString(R.string.ip);

		switch (from) {
		case 0: // 充值记录
			url += getString(R.string.charge_list);
			break;
		case 1: // 提现记录
			url += getString(R.string.withdraw_take_list);
			break;
		case 2: // 交易记录
		case 3: // 转换记录
			url += getString(R.string.coin_trade_list);
			break;
		case 4:
			url += getString(R.string.amount_use_trade);
			break;
		case 5: // 活动记录
			url += getString(R.string.activity_record);
			break;
		case 6:
			url += getString(R.string.amountFundTrade);
			break;
		}

		return url;
	}

	/**
	 * 分页显示
	 */
	private void paged() {
		// With 30 rows, 30/15 = 2, so pageIndex 0 and 1 each copy 15 rows, pageIndex 2 still
		// passes and copies none, and only at pageIndex 3 is the no-more-data toast shown.
		if (pageIndex > list.size() / pageNum) { // 判断是否还有下页
			showToast("没有更多数据了");
		} else {
			int count = 0;
			for (int i = pageIndex * pageNum; i < list.size()
					&& count < pageNum; i++) {
				showList.add(list.get(i));
				count++;
			}

			pageIndex++;
		}

		// Only a pull-triggered call touches the adapter; the first call, from message 2, runs
		// before the adapter is built.
		if (isAdd) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(3, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_back: // 返回
			finish();
			break;

		case R.id.trade_look_btn: // 查看交易记录按时间分段
			Intent intent = new Intent(RecordListActivity.this,
					ChoiceByTime.class);
			// Request code 100 is not checked on return; any result that carries data restarts the
			// query.
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			showList = new ArrayList<TradeInfo>();
			pageIndex = 0;

			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");

			getNetData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		showList = new ArrayList<TradeInfo>();
		pageIndex = 0;

		getNetData();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // 网络不可用
				showToast("网络不可用，请检查网络");
				break;

			case 2: // 请求网络成功

				stopProgressDialog();
				removeMessages(4);

				if (list == null || list.size() <= 0) {
					lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				} else {
					if (list.size() > 10) {
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}

					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);

					paged();

					// A new adapter over showList is built on every successful load, because each
					// fetch replaced showList with a new list.
					adapter = new TradeRecordAdapter(showList, from);
					lv.setAdapter(adapter);
				}
				break;

			case 3: // 滑动到底部发送数据
				// Sent 2 seconds after a pull; it notifies the adapter again and ends the pull
				// indicator.
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;

			case 4: // 网络超时

				stopProgressDialog();
				showToast("网络不给力");

				break;
			}
		}
	};

	@Override
	public void refresh() {
		showList = new ArrayList<TradeInfo>();
		pageIndex = 0;

		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the network-state receiver that the superclass holds.
		unregisterReceiver(netStateReceiver);
	}

}
