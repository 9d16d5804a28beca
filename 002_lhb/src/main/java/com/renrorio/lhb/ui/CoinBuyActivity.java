/*
 * Loads the full list of coin sale records from the server and shows it in pages of 15, adding the
 * next page when the user pulls from the end of the list. list holds every record from the last
 * request, while showList holds only the rows shown so far and backs the adapter. Each onResume
 * starts a fresh showList at page 0 and requests the data again. A button opens the time-limited
 * buy screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.CoinOpeAdapter;
import com.renrorio.lhb.model.CoinOpe;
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
 * 购入宝赑
 * 
 * 
 */
public class CoinBuyActivity extends NeedRefreshStsActivity {
	private PullToRefreshListView lv;
	private List<CoinOpe> list;
	private List<CoinOpe> showList;
	private ImageView back;
	private TextView title;
	private CoinOpeAdapter adapter;
	private LinearLayout listTitle;
	/**
	 * Zero-based index of the next page to append from list into showList.
	 */
	private int pageIndex = 0;
	private int pageNum = 15;
	/**
	 * True only while paging is triggered by a pull gesture, so that paged then refreshes the
	 * adapter and ends the pull animation.
	 */
	private boolean isAdd = false;
	private RelativeLayout no_data;
	private Button coin_buy_offical_btn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_buy);
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		lv = (PullToRefreshListView) findViewById(R.id.coin_buy_lv);
		listTitle = (LinearLayout) findViewById(R.id.coin_buy_listTitle);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		coin_buy_offical_btn = (Button)findViewById(R.id.coin_buy_offical_btn);
		listTitle.setVisibility(View.GONE);
		title.setText("购入宝赑");
		setEvent();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A new showList each time the screen resumes restarts the display at the first page, and
		// the adapter is rebuilt on it in message 2.
		showList = new ArrayList<CoinOpe>();
		pageIndex = 0;
		refresh();
	}

	private void setEvent() {
		// Pulling stays off until message 2 finds more than one page of data.
		lv.setMode(Mode.DISABLED);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isAdd = true;
				paged();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		coin_buy_offical_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toLimitBuy();
			}
		});
	}
	/**
	 * 跳转到限时折扣
	 */
	private void toLimitBuy() {
		Intent intent = new Intent(this, TimeLimitBuy.class);
		startActivity(intent);
	}

	private void paged() {
		Log.i("Tag", "pIndex:" + pageIndex);
		// With 20 records, 20/15 = 1: page 0 adds 15 rows, page 1 adds 5, and page 2 shows the
		// toast. With 30 records, page 2 passes the check but adds nothing, and only page 3 shows
		// the toast.
		if (pageIndex > list.size() / pageNum) {
			showToast("没有更多数据了");
		} else {
			int temp = pageIndex * pageNum;
			// len limits each page to pageNum rows, and the i bound stops at the end of list for a
			// partial last page.
			for (int i = temp, len = 0; i < list.size() && len < pageNum; i++, len++) {
				showList.add(list.get(i));
			}
			pageIndex++;
		}
		if (isAdd) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			// The pull indicator is ended 2 s later through message 3.
			handler.sendEmptyMessageDelayed(3, 2000);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the 20-second timeout queued by refresh.
				removeMessages(4);
				if (list != null && list.size() > 0) {
					// Pull-from-end paging is enabled only when more than 15 records exist.
					if (list.size() > pageNum) {
						lv.setMode(Mode.PULL_FROM_END);
					}
					listTitle.setVisibility(View.VISIBLE);
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					// The first page is copied into showList before the adapter is built on it;
					// isAdd is false here, so paged does not notify.
					paged();
					adapter = new CoinOpeAdapter(showList,
							CoinBuyActivity.this, 0);
					lv.setAdapter(adapter);
				} else {
					listTitle.setVisibility(View.GONE);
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
			default:
				break;
			}
		}
	};

	@Override
	public void refresh() {
		if (isNetworkConnected(CoinBuyActivity.this)) {
			startProgressDialog();
			// If no message 2 arrives within 20 s, message 4 hides the progress dialog. An empty
			// reply posts nothing, so only this timeout clears it.
			handler.sendEmptyMessageDelayed(4, 20000L);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(CoinBuyActivity.this);
					params.put("username", account);
					// The signature is the MD5 of "username=<account>", the only parameter sent.
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.coin_sale_list_all)),
							params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", result);
						// list is replaced on the worker thread and read on the main thread after
						// message 2.
						list = JSONParser.getCoinOpe(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}

}
