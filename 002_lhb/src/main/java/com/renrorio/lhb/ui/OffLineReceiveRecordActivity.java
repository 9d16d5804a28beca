/*
 * Lists the user's receipt records with paging done on the device. One request fetches every
 * record for an optional date range into `list`, and `paged()` copies them fifteen at a time into
 * `showList`, which the adapter displays. Pulling up the list loads the next page. The query
 * button opens a date picker, and its result resets paging and refetches with the chosen dates.
 * Requests run on `manager` and report through `handler`, with delayed message 101 acting as a
 * 20-second timeout.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.OfflineRecordAdapter;
import com.renrorio.lhb.model.OfflineRecordBean;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserOfflineRecord;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 收款记录界面
 * */
public class OffLineReceiveRecordActivity extends StsActivity implements
		View.OnClickListener {

	// 记录LV
	private PullToRefreshListView offline_record_lv;
	// 查询按钮
	private TextView offline_right_menu;
	// 没有数据的提示
	private RelativeLayout no_data;
	// 数据Bean的集合
	private List<OfflineRecordBean> list, showList;
	// 适配器
	private OfflineRecordAdapter adapter;
	// 开始与结束时间
	private String beginTime, endTime;
	// 时间格式
	private SimpleDateFormat format;
	// 计数器
	private int pageIndex = 0, pageNum = 15;
	// 是否为加载更多数据
	private boolean isAdd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_receive_record);

		init();
		setEvent();
		// 获取网络数据
		getNetData();
	}

	/**
	 * 进行初始化系操作
	 * */
	private void init() {
		TextView title = (TextView) findViewById(R.id.offline_title);
		offline_right_menu = (TextView) findViewById(R.id.offline_right_menu);
		offline_record_lv = (PullToRefreshListView) findViewById(R.id.offline_record_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);

		title.setText("交易明细列表");
		offline_right_menu.setText("查询");
		// Pulling stays off until the handler finds more than ten records.
		offline_record_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		offline_record_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// isAdd tells paged() that the call came from a pull, so it must refresh the
				// adapter and end the refresh animation.
				isAdd = true;
				paged();
			}
		});
		// showList is created here because paged() appends to it before the adapter is first
		// built.
		showList = new ArrayList<OfflineRecordBean>();

	}

	/**
	 * 设置点击事件
	 * */
	private void setEvent() {
		// 返回按钮
		this.findViewById(R.id.offline_back_btn).setOnClickListener(this);
		// 查询按钮
		offline_right_menu.setOnClickListener(this);
	}

	/**
	 * 私有方法，用来获取网络数据
	 * */
	private void getNetData() {
		if (isNetworkConnected(this)) {
			this.startProgressDialog();
			// 延时发送超时指令
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(OffLineReceiveRecordActivity.this);
					// 用户名
					params.put("username", account);
					// 开始时间和结束时间，可以为空
					params.put("bdate", beginTime);
					// Both dates are null on the first load and are only set from the date
					// picker's result.
					params.put("edate", endTime);
					String sign;
					// The signature covers the dates only when both are non-empty; otherwise it
					// covers just the username. The keys are in alphabetical order in both cases.
					if (!TextUtils.isEmpty(beginTime)
							&& !TextUtils.isEmpty(endTime)) {
						// 签名
						sign = MyHttpUtil.getMD5("bdate=" + beginTime
								+ "&edate=" + endTime + "&username=" + account);

					} else {
						sign = MyHttpUtil.getMD5("username=" + account);
					}
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.url_offline_record)),
							params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "record=" + result);
						ParserOfflineRecord parser = new ParserOfflineRecord();
						list = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				removeMessages(101);
				if (list != null && list.size() > 0) {
					// With 12 records pulling is enabled, but the first paged() call already shows
					// all 12. A pull then only brings the "no more data" toast.
					if(list.size() > 10){
						//设置分页模式
						offline_record_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					offline_record_lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					// This first call runs with isAdd false, so it only fills showList. The
					// adapter is built from showList on the next lines.
					paged();
					adapter = new OfflineRecordAdapter(showList);
					offline_record_lv.setAdapter(adapter);
				} else {
					offline_record_lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}

				break;
			case 3:
				// 加载更多完成，刷新列表
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				offline_record_lv.onRefreshComplete();
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			}
			// Every message closes the progress dialog, including case 3, where no dialog was
			// opened.
			stopProgressDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.offline_back_btn:
			finish();
			break;
		// 查询
		case R.id.offline_right_menu:
			Intent intent = new Intent(this, OfflineChoiceByTime.class);
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent restarts the query: showList is replaced, paging goes back to page 0
		// and the picked dates are used in the next request. A null intent keeps the current list.
		if (data != null) {
			showList = new ArrayList<OfflineRecordBean>();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pageIndex = 0;
			// 接收开始与结束时间
			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");
			getNetData();
		}

	}

	/**
	 * 上拉加载
	 */
	private void paged() {
		Log.i("Tag", "pIndex:" + pageIndex);
		// Integer division gives the last page index. With 20 records and pageNum 15, 20/15 is 1,
		// so pages 0 (records 0–14) and 1 (records 15–19) load, and a third call shows the toast.
		if (pageIndex > list.size() / pageNum) {
			showToast("没有更多数据了");
		} else {
			// i walks the source from the page's first record and j caps the copy at pageNum. The
			// bound on i ends a short last page at the end of list.
			for (int i = pageIndex * pageNum, j = 0; i < list.size()
					&& j < pageNum; i++, j++) {
				OfflineRecordBean bean = list.get(i);
				showList.add(bean);
			}
			pageIndex++;
		}
		// Only pull-triggered calls refresh the adapter here, because the first call happens
		// before the adapter exists.
		if (isAdd == true) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(3, 2000L);
		}
	}
}
