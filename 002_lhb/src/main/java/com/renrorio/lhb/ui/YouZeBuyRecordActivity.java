/*
 * Shows the signed-in account's purchase records for one of five product types. All records come
 * in one request, and they are shown eight at a time. getNetData posts the username, an optional
 * date range and an MD5 sign to a path chosen by the intent's finance_type, stores the parsed
 * result in list, and signals the handler. The handler then shows either the list or the
 * empty-state view and calls paged, which copies the next page of list into showList. Pull-up and
 * the date picker both re-enter this flow, and pageIndex and showList must be reset before every
 * new request.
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
import com.renrorio.lhb.adapter.HeijinBuyRecordAdapter;
import com.renrorio.lhb.model.HeijinBuyRecordInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义类：购买记录
 * 
 * 
 */
public class YouZeBuyRecordActivity extends NeedRefreshStsActivity implements OnClickListener {

	private ImageView record_back, record_look_btn;// 返回，查询按钮
	private PullToRefreshListView lv;
	private RelativeLayout no_data;// 没有数据提示
	private HeijinBuyRecordAdapter adapter;
	/**
	 * Replaced as a whole on each response; paged reads it by index, so it must be non-null before
	 * paged runs.
	 */
	private List<HeijinBuyRecordInfo> list;// 网络返回总列表
	private List<HeijinBuyRecordInfo> showList;// 显示列表
	private int pageIndex = 0;
	/**
	 * Page size; with 20 records, pages 0, 1 and 2 add 8, 8 and 4 rows.
	 */
	private int pageNum = 8;
	/**
	 * Set by the pull-to-refresh listener so that paged notifies the adapter and closes the
	 * refresh indicator afterwards.
	 */
	private boolean isAdd = false;// 标记是否为加载，默认不是
	private String beginTime, endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youze_buy_record);
		init();
		showList = new ArrayList<HeijinBuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}

	private void init() {
		record_back = (ImageView) this.findViewById(R.id.youze_buy_record_back);
		record_look_btn = (ImageView) this
				.findViewById(R.id.youze_buy_record_look_btn);
		lv = (PullToRefreshListView) this
				.findViewById(R.id.youze_buy_record_lv);
		no_data = (RelativeLayout) this.findViewById(R.id.show_noData);
		// Pulling stays off until a response holds more than five records.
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

	/*
	 * 如果有网络，请求返回数据
	 */
	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// If no success message arrives within 20 seconds, message 4 closes the dialog and
			// shows a toast; an empty response sends nothing, so this toast is its only feedback.
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(YouZeBuyRecordActivity.this);
					params.put("username", account);
					params.put("bdate", beginTime);
					params.put("edate", endTime);
					String sign;
					// The sign covers only the non-empty parameters, in key order; with no date
					// range only the username is signed, although bdate and edate are still put
					// into the map.
					if (!TextUtils.isEmpty(beginTime)
							&& !TextUtils.isEmpty(endTime)) {
						sign = MyHttpUtil.getMD5("bdate=" + beginTime
								+ "&edate=" + endTime + "&username=" + account);
					} else {
						sign = MyHttpUtil.getMD5("username=" + account);
					}

					params.put("sign", sign);
					String ret = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getUrl()), params);
					if (!TextUtils.isEmpty(ret)) {
						list = JSONParser.getHeijinBuyRecord(ret);
						Log.i("Tag", ret);
						handler.sendEmptyMessage(2);
					}
				}
			});

		}
	}

	private String getUrl() {
		String string = "";

		// An unknown or missing finance_type leaves the path empty, so the request goes to the
		// bare base address.
		int finance_type = this.getIntent()
				.getIntExtra("finance_type", 0);
		switch (finance_type) {
		case 1:
			string = getString(R.string.youze_buy_record);
			break;
		case 2:
			string = getString(R.string.jhcai_buy_record);
			break;
		case 3:
			string = getString(R.string.jhneng_buy_record);
			break;
		case 4:
			string = getString(R.string.jhying_buy_record);
			break;
		case 5:
			string = getString(R.string.jhfeng_buy_record);
			break;
		default:
			break;
		}
		return string;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.youze_buy_record_back:
			finish();
			break;
		case R.id.youze_buy_record_look_btn:
			// The picker's result returns through onActivityResult with request code 100.
			intent.setClass(this, YouZeChoiceByTime.class);
			intent.putExtra("from", 0);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	/**
	 * Created together with the activity on the main thread, so the worker's messages update views
	 * there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so that a successful load does not also show the
				// slow-network toast.
				removeMessages(4);
				if (list != null && list.size() > 0) {
					if (list.size() > 5) {
						lv.setMode(Mode.PULL_FROM_END);
					}
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					paged();
					// A new adapter is bound around the current showList because each reset
					// replaces that list rather than clearing it.
					adapter = new HeijinBuyRecordAdapter(showList, YouZeBuyRecordActivity.this);
					lv.setAdapter(adapter);
				} else {
					lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// Sent 2 seconds after a load-more page so the pull indicator closes after the new
				// rows are drawn.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker that returned data starts a new query; a cancelled picker keeps the
		// current records and dates.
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

	/*
	 * 根据pageIndex 截取 list，加入showList
	 */
	private void paged() {
		int showPage = 0;
		Log.i("Tag", "pIndex:" + pageIndex);
		// Stops once pageIndex passes the last full-page boundary: with 20 records, 20 / 8 = 2, so
		// the fourth pull (pageIndex 3) only shows the toast.
		if (pageIndex > list.size() / pageNum) {
			showToast("没有更多数据了");
		} else {
			for (int i = pageIndex * pageNum; i < list.size()
					&& showPage < pageNum; i++, showPage++) {
				showList.add(list.get(i));
			}
			pageIndex++;
		}
		// The first call, from the handler, leaves isAdd false because that path creates the
		// adapter itself.
		if (isAdd) { // 如果为加载更多发过来的，handler设置adapter notify
			isAdd = false;// 重置为false
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(3, 2000);
		}

	}

	@Override
	public void refresh() {
		// Same reset as in onCreate, so the next response starts again from page 0.
		showList = new ArrayList<HeijinBuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver belongs to the base activity and is released here when the screen
		// closes.
		unregisterReceiver(netStateReceiver);
	}
}
