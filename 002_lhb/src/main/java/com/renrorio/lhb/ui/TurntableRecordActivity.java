/*
 * Lists the user's prize records. Every resume fetches the full list over HTTP in the background,
 * then the handler shows either the empty view or the first page. Paging is local: paged copies
 * the next slice of 15 from list into showList, which backs the adapter. A pull from the end
 * triggers the next slice, and the refresh indicator is closed 2 s later through message 2.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.TurntableRecordAdapter;
import com.renrorio.lhb.model.LotteryInfo;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserLotteryList;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TurntableRecordActivity extends StsActivity {
	private TextView offline_title;
	private List<LotteryInfo> list;
	private List<LotteryInfo> showList;
	private PullToRefreshListView turntable_record_list;
	private TurntableRecordAdapter adapter;
	/**
	 * Counts pages already copied into showList; reset to 0 on every load.
	 */
	private int pageIndex = 0;
	private int pageNum = 15;
	/**
	 * True only for pull-triggered paging, so the first page, copied before the adapter exists,
	 * does not notify it.
	 */
	private boolean isAdd = false;
	private RelativeLayout show_nodata;
	private LinearLayout turntable_record_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.turntable_record);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getLotteryList();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			removeMessages(101);
			switch (msg.what) {
			case 1:
				if (list == null || list.size() == 0) {
					turntable_record_content.setVisibility(View.GONE);
					show_nodata.setVisibility(View.VISIBLE);
				} else {
					// Pulling is enabled only when there are more than 10 records; init starts
					// with pulling disabled.
					if (list.size() > 10)
						turntable_record_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					pageIndex = 0;
					// Each resume reloads, so clearing first keeps records from being listed
					// twice.
					showList.clear();
					paged();
					Log.i("Tag", "size=" + showList.size());
					adapter = new TurntableRecordAdapter(showList, TurntableRecordActivity.this);
					turntable_record_list.setAdapter(adapter);
				}
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			case 2:
				// Posted 2 s after a pull-triggered page to end the refresh animation.
				adapter.notifyDataSetChanged();
				turntable_record_list.onRefreshComplete();
				break;
			default:
				break;
			}
			stopProgressDialog();
		}

	};

	private void init() {
		offline_title = (TextView) findViewById(R.id.offline_title);
		turntable_record_list = (PullToRefreshListView) findViewById(R.id.turntable_record_list);
		turntable_record_content = (LinearLayout) findViewById(R.id.turntable_record_content);
		show_nodata = (RelativeLayout) findViewById(R.id.show_noData);
		TextView nodata_text = (TextView) findViewById(R.id.show_nodata_text);
		offline_title.setText("获奖记录");
		nodata_text.setText("暂无获奖记录");
		showList = new ArrayList<LotteryInfo>();
		turntable_record_list.setMode(PullToRefreshBase.Mode.DISABLED);
		turntable_record_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isAdd = true;
				paged();
			}
		});
		findViewById(R.id.offline_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	private void getLotteryList() {
		if (isNetworkConnected(TurntableRecordActivity.this)) {
			startProgressDialog();
			// Any message that arrives cancels this 20 s timeout toast; an empty response posts
			// nothing, so the toast then appears.
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(TurntableRecordActivity.this);
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.url_lottery_record)), params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "record=" + result);
						ParserLotteryList parser = new ParserLotteryList();
						list = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}

			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private void paged() {
		Log.i("Tag", "pIndex:" + pageIndex);
		// With 31 records, 31/15 = 2, so pages 0–2 load 15, 15 and 1 items, and at pageIndex 3 the
		// toast shows. With exactly 30, page 2 adds nothing but still advances.
		if (pageIndex > list.size() / pageNum) {
			showToast("没有更多数据了");
		} else {
			// i walks from the page start; k stops the slice at 15 items and i stops it at the end
			// of the list.
			for (int i = pageIndex * pageNum, k = 0; i < list.size() && k < pageNum; i++, k++) {
				showList.add(list.get(i));
			}
			pageIndex++;
		}
		// Runs even when there was no more data, so a pull always ends with its refresh indicator
		// closed.
		if (isAdd) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}
}
