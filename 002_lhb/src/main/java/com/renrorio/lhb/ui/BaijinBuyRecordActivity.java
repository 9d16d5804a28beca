/*
 * Fetches the user's full purchase record list in one signed request, with an optional date range
 * chosen in ChoiceByTime. It then shows the list locally in pages of 15. list holds everything the
 * server returned, while showList holds the prefix already appended, which is what the adapter
 * displays. paged appends the next slice, and pulling from the end of the list triggers it again.
 * A new date range, or the refresh hook, resets the paging and reloads.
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

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.PtBuyRecordAdapter;
import com.renrorio.lhb.model.BuyRecordInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白金理财历史记录
 */
public class BaijinBuyRecordActivity extends NeedRefreshStsActivity implements
		OnClickListener {
	private ImageView record_back;
	private ImageView record_look_btn;
	private PullToRefreshListView lv;
	private List<BuyRecordInfo> list;
	private List<BuyRecordInfo> showList;
	/**
	 * Index of the next page paged will append; it is reset to 0 before every reload.
	 */
	private int pageIndex = 0;
	private int pageNum = 15;
	private boolean isAdd = false;
	private PtBuyRecordAdapter adapter;
	private RelativeLayout no_data;
	private String beginTime;
	private String endTime;
	private SimpleDateFormat format;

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
				if (list != null && list.size() > 0) {
					// Pulling up is enabled only when there are more than 10 records; otherwise
					// the mode stays DISABLED from init. With 12 records, the first pull finds
					// pageIndex 1 > 12/15 = 0 and only shows the no-more-data toast.
					if (list.size() > 10) {
						lv.setMode(Mode.PULL_FROM_END);
					}
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					// isAdd is false on this path, so paged only fills the first page, and the
					// fresh adapter created next displays it.
					paged();
					adapter = new PtBuyRecordAdapter(showList,
							BaijinBuyRecordActivity.this);
					lv.setAdapter(adapter);

				} else {
					lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// The adapter exists here, because this message comes only from a pull refresh,
				// and pulling is enabled in case 2 just before the adapter is set.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_buy_record);
		init();
		showList = new ArrayList<BuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}

	private void init() {
		record_back = (ImageView) findViewById(R.id.record_back);
		record_look_btn = (ImageView) findViewById(R.id.record_look_btn);
		lv = (PullToRefreshListView) findViewById(R.id.pt_record_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		lv.setMode(Mode.DISABLED);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isAdd = true;
				paged();
			}
		});
		record_back.setOnClickListener(this);
		record_look_btn.setOnClickListener(this);
	}

	private void getNetData() {
		if (isNetworkConnected(BaijinBuyRecordActivity.this)) {
			startProgressDialog();
			// Timeout message 4 closes the dialog after 20 s unless case 2 removes it.
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BaijinBuyRecordActivity.this);
					params.put("username", account);
					params.put("bdate", beginTime);
					params.put("edate", endTime);
					String s;
					String sign;
					// The signature covers the dates only when both are set; bdate and edate are
					// put into params either way, even when they hold no value.
					if (!TextUtils.isEmpty(beginTime)
							&& !TextUtils.isEmpty(endTime)) {
						s = "bdate=" + beginTime + "&" + "edate=" + endTime
								+ "&username=" + account;
						sign = MyHttpUtil.getMD5(s);
					} else {
						s = "username=" + account;
						sign = MyHttpUtil.getMD5(s);
					}
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.pt_user_trade)), params);
					// An empty reply posts no message, so the dialog waits for the timeout.
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getBuyRecord(result);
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
		case R.id.record_back:
			finish();
			break;
		case R.id.record_look_btn:
			intent.setClass(this, ChoiceByTime.class);
			intent.putExtra("from", 0);
			// onActivityResult does not check this request code; any returned data intent starts a
			// reload with its dates.
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The old adapter keeps showing its own list until case 2 builds a new adapter over
			// this empty one.
			showList = new ArrayList<BuyRecordInfo>();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pageIndex = 0;
			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");
			getNetData();
		}

	}

	private void paged() {
		Log.i("Tag", "pIndex:" + pageIndex);
		// Integer division decides whether any page is left. Example: with 32 records, 32/15 = 2,
		// so pages 0, 1 and 2 append 15, 15 and 2 records, and pageIndex 3 gets the toast. With
		// exactly 30 records, page 2 appends nothing but pageIndex still advances.
		if (pageIndex > list.size() / pageNum) {
			showToast("没有更多数据了");
		} else {

			int num = 0;
			for (int i = pageIndex * pageNum; i < list.size() && num < pageNum; i++, num++) {

				showList.add(list.get(i));
			}
			pageIndex++;
		}
		if (isAdd) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			// Stops the pull-to-refresh animation two seconds later through message 3.
			handler.sendEmptyMessageDelayed(3, 2000);
		}
	}

	@Override
	public void refresh() {
		showList = new ArrayList<BuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver field inherited from NeedRefreshStsActivity when the screen is
		// destroyed.
		unregisterReceiver(netStateReceiver);
	}

}
