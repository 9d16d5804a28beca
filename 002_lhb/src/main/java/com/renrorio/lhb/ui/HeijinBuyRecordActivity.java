/*
 * Loads the user's purchase records from the server and shows them eight at a time in a
 * pull-to-refresh list. A date range picked in HeijinChoiceByTime can filter the records. The full
 * reply is kept in list, and paged copies the next page into showList, which backs the adapter.
 * Every reload must reset showList and pageIndex before calling getNetData, as onCreate,
 * onActivityResult and refresh do. A pull from the end adds a page, and handler message 3 ends the
 * pull animation two seconds later.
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

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.HeijinBuyRecordAdapter;
import com.renrorio.lhb.model.HeijinBuyRecordInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeijinBuyRecordActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView record_back, record_look_btn;
	private RelativeLayout no_data;
	private PullToRefreshListView lv;

	private List<HeijinBuyRecordInfo> list;
	private List<HeijinBuyRecordInfo> showList;
	private HeijinBuyRecordAdapter adapter;
	/**
	 * Counts the pages already copied into showList; the next page starts at pageIndex * pageNum.
	 */
	private int pageIndex = 0;
	private int pageNum = 8;
	/**
	 * Set only by a pull, so paged knows to notify the adapter and schedule message 3; the first
	 * page after a load is shown without it.
	 */
	private boolean isAdd = false;

	private SimpleDateFormat format;
	private String beginTime, endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_buy_record);
		init();
		showList = new ArrayList<HeijinBuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}

	private void init() {
		record_back = (ImageView) findViewById(R.id.heijin_buy_record_back);
		record_look_btn = (ImageView) findViewById(R.id.heijin_buy_record_look_btn);
		lv = (PullToRefreshListView) findViewById(R.id.heijin_buy_record_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);

		// Pulling stays disabled until a reply with more than five records turns it on.
		lv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isAdd = true;
				paged();
			}

		});

		record_back.setOnClickListener(this);
		record_look_btn.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the 20-second timeout that getNetData posted.
				removeMessages(4);
				if (list != null && list.size() > 0) {
					if (list.size() > 5) {
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					paged();// 分页
					// A new adapter is built because each reload replaces showList with a new list
					// object.
					adapter = new HeijinBuyRecordAdapter(showList,
							HeijinBuyRecordActivity.this);
					lv.setAdapter(adapter);
				} else {
					lv.setVisibility(View.GONE);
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
		};
	};

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(4, 20000L);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(HeijinBuyRecordActivity.this);
					params.put("username", account);
					params.put("bdate", beginTime);
					params.put("edate", endTime);
					String sign = null;
					// Both dates stay null until the user picks a range; until then only the
					// username is signed.
					if (TextUtils.isEmpty(beginTime)
							|| TextUtils.isEmpty(endTime)) {
						sign = MyHttpUtil.getMD5("username=" + account);
					} else {
						// The dates and username are signed in alphabetical key order.
						sign = MyHttpUtil.getMD5("bdate=" + beginTime
								+ "&edate=" + endTime + "&username=" + account);
					}
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.heijin_buy_record)),
							params);
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getHeijinBuyRecord(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.heijin_buy_record_back:
			finish();
			break;
		case R.id.heijin_buy_record_look_btn:
			intent.setClass(HeijinBuyRecordActivity.this,
					HeijinChoiceByTime.class);
			intent.putExtra("from", 0);
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	/**
	 * Any non-null result triggers a reload with the returned dates, whatever the request code or
	 * result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			showList = new ArrayList<HeijinBuyRecordInfo>();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pageIndex = 0;
			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");
			getNetData();
		}
	}

	/**
	 * Copies up to pageNum records into showList. With 20 records, pages 0, 1 and 2 copy 0–7, 8–15
	 * and 16–19. On the next pull pageIndex 3 exceeds 20/8 = 2, so the toast shows. With 16
	 * records, the pull at pageIndex 2 copies nothing and the toast appears on the following pull.
	 */
	private void paged() {
		int num = 0;
		Log.i("Tag", "pIndex:" + pageIndex);
		if (pageIndex > (list.size() / pageNum)) {
			showToast("没有更多数据了");
		} else {
			for (int i = (pageIndex * pageNum); (i < list.size())
					&& (num < pageNum); i++, num++) {
				showList.add(list.get(i));
			}
			pageIndex++;
		}
		if (isAdd) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			// The adapter is notified at once, and message 3 notifies it again after two seconds
			// and ends the pull animation.
			handler.sendEmptyMessageDelayed(3, 2 * 1000);
		}
	}

	@Override
	public void refresh() {
		showList = new ArrayList<HeijinBuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
