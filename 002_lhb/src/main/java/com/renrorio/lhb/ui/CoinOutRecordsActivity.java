/*
 * Shows the logged-in account's sale-application records as a list that loads more records when
 * pulled. refresh() posts a signed request on a background task, stores the parsed records in
 * list, and sends message 2. The handler then runs on the UI thread and either shows the no-data
 * view or copies the first page into showList and binds the adapter. Each later pull appends the
 * next page through paged(). Message 3, sent two seconds after a pull, redraws the list and ends
 * the pull animation. A delayed message 4 acts as a 20-second timeout.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 售出申请记录
 */
public class CoinOutRecordsActivity extends NeedRefreshStsActivity {
	private ImageView back;// 返回按钮
	private TextView title;// 标题
	private PullToRefreshListView lv;// 获取listview
	private LinearLayout listTitle;// 获取title的linear
	private RelativeLayout no_data;
	private List<CoinOpe> list;// 所有的数据
	private List<CoinOpe> showList;// 每次显示的数据
	/**
	 * Counts the pages already copied into showList, so the next page starts at pageIndex *
	 * pageNum.
	 */
	private int pageIndex = 0;// 当前是第几次显示
	private int pageNum = 15;// 每页条数
	private boolean isAdd = false;
	private CoinOpeAdapter adapter;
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
				// Message 2 follows any non-empty response, but the parser may still yield a null
				// or empty list.
				if (list == null || list.size() <= 0) {
					listTitle.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				} else {
					// Pulling from the end is enabled only when there is more than one page; with
					// 15 or fewer records the DISABLED mode set in setEvent stays.
					if(list.size() > pageNum){
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					listTitle.setVisibility(View.VISIBLE);
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					paged();
					adapter = new CoinOpeAdapter(showList,
							CoinOutRecordsActivity.this, 1);
					lv.setAdapter(adapter);
				}

				break;
			case 3:
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_buy);
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		lv = (PullToRefreshListView) findViewById(R.id.coin_buy_lv);
		listTitle = (LinearLayout) findViewById(R.id.coin_buy_listTitle);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);

		title.setText("售出申请记录");
		listTitle.setVisibility(View.GONE);
		refresh();
		// This runs before message 2 can be handled, because that message is processed on this
		// thread only after onCreate returns.
		showList = new ArrayList<CoinOpe>();
		setEvent();
	}

	// 设置按钮事件
	private void setEvent() {
		lv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Setting isAdd before paged() makes it redraw and schedule message 3, which stops
				// the pull indicator.
				isAdd = true;
				paged();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 每页显示多少条
	private void paged() {
		Log.i("Tag", "pIndex:" + pageIndex);
		// With 31 records, 31 / 15 = 2, so pages 0, 1 and 2 load 15, 15 and 1 items, and the pull
		// with pageIndex 3 shows the no-more-data toast. With 30 records, page 2 passes this check
		// but copies nothing.
		if (pageIndex > list.size() / pageNum) {
			showToast("没有更多数据了");
		} else {
			for (int i = pageIndex * pageNum, j = 0; i < list.size()
					&& j < pageNum; i++, j++) {
				showList.add(list.get(i));
			}
			pageIndex += 1;
		}
		// Only the pull listener sets isAdd, so the first call from message 2 skips this block
		// while adapter is still null.
		if (isAdd) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(3, 2000);
		}
	}

	// 获取数据
	@Override
	public void refresh() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Message 2 removes this timeout. An empty response sends nothing, so the toast
			// appears after 20 seconds.
			handler.sendEmptyMessageDelayed(4, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(CoinOutRecordsActivity.this);
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.coin_sale_list_my)),
							params);
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getCoinOpe(result);
						Log.i("Tag", result);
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
