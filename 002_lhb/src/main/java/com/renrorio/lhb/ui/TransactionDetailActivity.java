/*
 * Shows the signed-in account's trade records for the last two months as a paged, filterable list,
 * with `from` choosing between two endpoints and titles. A worker task posts a signed request and
 * stores the parsed rows in `list`, then sends message 2 to `handler`, which switches to the UI
 * thread. The handler then copies the first page into `showList` and builds the adapter over it.
 * Pulling from the end calls `paged()` to append the next slice. Choosing a popup filter sets
 * `type`, clears paging and fetches again. A delayed message 4 acts as a 20-second timeout for
 * each fetch.
 */
package com.renrorio.lhb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.TransactionAdapter;
import com.renrorio.lhb.model.TradeInfo;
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

public class TransactionDetailActivity extends NeedRefreshStsActivity implements
		OnClickListener {

	/**
	 * Full parsed result from the last fetch; written on the worker thread and read by `handler`
	 * and `paged()`.
	 */
	private List<TradeInfo> list;
	/**
	 * Rows shown so far; grows by up to `pageNum` per call to `paged()` and backs the adapter.
	 */
	private List<TradeInfo> showList;

	/**
	 * Filter sent as the `type` parameter; null means no filter. `itemselect()` sets it and the
	 * worker clears it after every request, so a later `refresh()` fetches unfiltered.
	 */
	private Integer type = null;
	private ImageView back, trac_class_img;
	private TextView title;
	private int from;// 0代表金交易明细，1代表银交易明细
	private PullToRefreshListView lv;
	private TransactionAdapter adapter;

	private RelativeLayout no_data,trac_title_layout;

	/**
	 * `pageIndex` counts the pages already copied into `showList`, and `pageNum` is the page size.
	 */
	private int pageIndex = 0,pageNum = 15;

	private SimpleDateFormat format;
	private PopupWindow showPopupWindow;
	/**
	 * Index (0–3) of the popup row to mark as checked when the popup is rebuilt.
	 */
	private int select_popitem = 0;
	/**
	 * Marks a `paged()` call that comes from a pull gesture, so the adapter already exists and
	 * must be notified.
	 */
	private boolean isAdd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transaction_detail);
		back = (ImageView) findViewById(R.id.transaction_back);
		title = (TextView) findViewById(R.id.transaction_title);
		lv = (PullToRefreshListView) findViewById(R.id.trasation_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		trac_title_layout = (RelativeLayout) findViewById(R.id.trac_title_layout);
		trac_class_img = (ImageView) findViewById(R.id.trac_class_img);

		// Pulling stays off until a result with more than 10 rows arrives (see message 2).
		lv.setMode(Mode.DISABLED);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isAdd = true;
				paged();
			}
		});

		back.setOnClickListener(this);
		trac_class_img.setOnClickListener(this);
		Intent intent = getIntent();
		// A missing extra defaults to 0, the first title and endpoint.
		from = intent.getIntExtra("from", 0);
		format = new SimpleDateFormat("yyyy-MM-dd");
		showList = new ArrayList<TradeInfo>();
		switch (from) {
		case 0:
			title.setText("明细");
			break;
		case 1:
			title.setText("我的账单");
			break;
		}
		getNetData();
	}

	private void getNetData() {
		if(isNetworkConnected(this)){
			startProgressDialog();
			// Timeout guard: message 4 fires after 20 s unless message 2 removes it first. An
			// empty response sends no message 2, so the timeout is what stops the spinner then.
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(TransactionDetailActivity.this);
					params.put("username", account);
					// The query window runs from two months before now to today, both formatted as
					// yyyy-MM-dd.
					Calendar c = Calendar.getInstance();
					c.add(Calendar.MONTH, -2);
					Date date = c.getTime();
					params.put("bdate", format.format(date));
					params.put("edate", format.format(new Date()));
					String sign;
					// The signed string joins the same values as `params`, in key-alphabetical
					// order, and includes `type` only when a filter is set.
					if (type == null) {
						sign = MyHttpUtil.getMD5("bdate=" + format.format(date)
								+ "&edate=" + format.format(new Date())
								+ "&username=" + account);
					} else {
						params.put("type", type + "");
						sign = MyHttpUtil.getMD5("bdate=" + format.format(date)
								+ "&edate=" + format.format(new Date()) + "&type="
								+ type + "&username=" + account);
					}
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getUrl(), params);
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getTransactions(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
					// Resetting here means the filter applies only to this one request.
					type = null;
				}
			});
		}
	}

	/**
	 * Base address from `R.string.ip` plus a path chosen by `from`; any other value of `from`
	 * returns the base alone.
	 */
	private String getUrl() {
		String url = getString(R.string.ip);
		switch (from) {
		case 0:
			url += getString(R.string.gold_trade);
			break;
		case 1:
			url += getString(R.string.silver_trade);
			break;
		}
		return url;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transaction_back:
			finish();
			break;
		case R.id.trac_class_img:
			// The popup is rebuilt on every open so its checkmark follows `select_popitem`. The
			// button stays unclickable until the popup is dismissed or data or a timeout arrives.
			initPopup(from);
			trac_class_img.setImageResource(R.drawable.mingxi_btn_1);
			showPopupWindow.showAsDropDown(trac_title_layout);
			trac_class_img.setClickable(false);
			break;
		}
	}

	/**
	 * Starts a new filtered query: a fresh `showList` and `pageIndex` 0 let message 2 rebuild the
	 * adapter from page one.
	 */
	private void itemselect(Integer types) {

		type = types;
		showList = new ArrayList<TradeInfo>();
		pageIndex = 0;
		getNetData();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(4);
				// A null `list` means the parse failed or the response was empty, so the
				// empty-state view is shown.
				if (list != null) {
					if (list.size() > 10)
						lv.setMode(Mode.PULL_FROM_END);
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					// `isAdd` is false here, so `paged()` only fills the first page and does not
					// touch the not-yet-created adapter.
					paged();
					adapter = new TransactionAdapter(showList, from);
					lv.setAdapter(adapter);
				} else {
					lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				trac_class_img.setClickable(true);
				break;
			case 3:
				// Sent 2 s after an appended page; ends the pull-to-refresh animation.
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			case 4:
				stopProgressDialog();
				trac_class_img.setClickable(true);
				showToast("网络不给力");
				break;
			}

		};
	};

	/**
	 * Appends page `pageIndex` of `list` to `showList`. Example with 32 rows and `pageNum` 15: the
	 * first call copies rows 0–14, the next 15–29, then 30–31. A fourth call finds 3 > 32/15 = 2
	 * and toasts that no more data exists. With exactly 30 rows, the third call copies nothing and
	 * the fourth toasts.
	 */
	private void paged() {
		Log.i("Tag","pIndex:"+pageIndex);
		if(pageIndex > list.size()/pageNum)
			showToast("没有更多数据了");
		else{
			int num =0;
			for(int i= pageIndex*pageNum;i < list.size();i++){
				if(num < pageNum){
					showList.add(list.get(i));
					num++;
				}else{
					break;
				}
			}
			pageIndex++;
		}
		// Only pull-triggered calls refresh the list immediately and schedule message 3 to close
		// the refresh indicator.
		if(isAdd){
			isAdd = false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(3, 2000);			
		}
	}

	private void initPopup(int flag) {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.trac_popup, null);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Full-display size with focusable set to true, so the popup covers the screen and takes
		// input until dismissed.
		showPopupWindow = new PopupWindow(popupWindow_view, wm
				.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
				.getHeight(), true);
		showPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				trac_class_img.setImageResource(R.drawable.mingxi_btn_2);
				trac_class_img.setClickable(true);
			}
		});
		// A touch on the popup's root view closes it and drops the reference. Returning false
		// leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (showPopupWindow != null && showPopupWindow.isShowing()) {
					showPopupWindow.dismiss();
					showPopupWindow = null;
					trac_class_img.setImageResource(R.drawable.mingxi_btn_2);
				}

				return false;
			}
		});

		RelativeLayout gold_all_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.gold_all_layout);
		RelativeLayout gold_into_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.gold_into_layout);
		RelativeLayout gold_income_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.gold_income_layout);
		RelativeLayout gold_out_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.silver_out_layout);

		ImageView gold_allselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.gold_allselect_img);
		ImageView gold_intoselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.gold_intoselect_img);
		ImageView gold_incomeselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.gold_incomeselect_img);
		ImageView gold_outselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.silver_outselect_img);

		popupWindow_view.findViewById(R.id.silver_line);
		// Shows only the checkmark for the last chosen row; other values of `select_popitem` leave
		// the layout defaults.
		switch (select_popitem) {
		case 0:
			gold_allselect_img.setVisibility(View.VISIBLE);
			gold_intoselect_img.setVisibility(View.GONE);
			gold_incomeselect_img.setVisibility(View.GONE);
			gold_outselect_img.setVisibility(View.GONE);
			break;
		case 1:
			gold_intoselect_img.setVisibility(View.VISIBLE);
			gold_allselect_img.setVisibility(View.GONE);
			gold_incomeselect_img.setVisibility(View.GONE);
			gold_outselect_img.setVisibility(View.GONE);
			break;
		case 2:
			gold_incomeselect_img.setVisibility(View.VISIBLE);
			gold_intoselect_img.setVisibility(View.GONE);
			gold_allselect_img.setVisibility(View.GONE);
			gold_outselect_img.setVisibility(View.GONE);
			break;
		case 3:
			gold_outselect_img.setVisibility(View.VISIBLE);
			gold_intoselect_img.setVisibility(View.GONE);
			gold_allselect_img.setVisibility(View.GONE);
			gold_incomeselect_img.setVisibility(View.GONE);
			break;

		}

		gold_all_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				select_popitem = 0;
				showPopupWindow.dismiss();
				itemselect(null);
				trac_class_img.setImageResource(R.drawable.mingxi_btn_2);

			}
		});
		gold_into_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				select_popitem = 1;
				showPopupWindow.dismiss();
				// Rows map to filter values as follows: row 1 gives type 0, row 2 gives type 2,
				// row 3 gives type 1, and row 0 clears the filter.
				itemselect(0);
				trac_class_img.setImageResource(R.drawable.mingxi_btn_2);
			}
		});
		gold_income_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				select_popitem = 2;
				showPopupWindow.dismiss();
				itemselect(2);
				trac_class_img.setImageResource(R.drawable.mingxi_btn_2);
			}
		});
		gold_out_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				select_popitem = 3;
				showPopupWindow.dismiss();
				itemselect(1);
				trac_class_img.setImageResource(R.drawable.mingxi_btn_2);
			}
		});
	}

	@Override
	public void refresh() {
		// Fetches again with the current `type`, which is null unless a filtered request is still
		// pending.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the inherited `netStateReceiver` when the screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}
}
