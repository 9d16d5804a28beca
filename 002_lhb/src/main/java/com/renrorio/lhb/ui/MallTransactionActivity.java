/*
 * Shows the signed-in account's points-mall transaction list, filtered by an optional purchase
 * type and date range, in a pull-to-refresh list that reveals downloaded rows one page at a time.
 * getNetData signs and posts the filter on a background task, stores the parsed orders in list and
 * posts message 1. The handler then copies the first page into showList through paged() and binds
 * a new adapter. Pulling from the end calls paged() again to append the next page from list,
 * without a new request. The type popup and the time-picker result both reset showList and
 * pageIndex before requesting again.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallTransactionAdapter;
import com.renrorio.lhb.model.MallOrderInfo;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserMallOrder;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分商城---交易明细
 * 
 */
public class MallTransactionActivity extends StsActivity implements
		View.OnClickListener {
	private PullToRefreshListView mall_transaction_lv;
	/**
	 * Purchase-type filter sent as buy_type; null means all types, and the parameter and its part
	 * of the sign are then left out.
	 */
	private Integer type = null;
	private RelativeLayout no_data;
	/**
	 * Index of the next page to copy from list into showList; reset to 0 whenever a new query
	 * starts.
	 */
	private int pageIndex = 0; // 记录请求次数
	private int pageNum = 15; // 每次请求的数据量
	private SimpleDateFormat format;
	private int from;
	/**
	 * Always a prefix of list, so a row position in the view is also a valid index into list.
	 */
	private List<MallOrderInfo> showList; // 传给适配器进行展示的数据
	/**
	 * Replaced wholesale by each parsed server reply on the worker task and read on the UI thread
	 * after message 1.
	 */
	private List<MallOrderInfo> list; // 总数据

	private ImageView mall_transaction_class;
	private PopupWindow showPopupWindow;
	/**
	 * Popup row last chosen (0 all, 1, 2, 3); the popup is rebuilt on every open, so this restores
	 * the check mark.
	 */
	private int select_popitem = 0;
	private String beginTime;
	private String endTime;
	/**
	 * Set by the pull-to-refresh listener so paged() knows it is appending and must notify the
	 * adapter and schedule message 2.
	 */
	private boolean isAdd = false;
	private MallTransactionAdapter adapter;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				// Cancels the 20-second timeout posted in getNetData, so a reply that arrived in
				// time does not also show the slow-network toast.
				this.removeMessages(101);
				if (list == null || list.size() == 0) {
					// 暂无数据显示
					mall_transaction_lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				} else {
					// 显示ListView和隐藏暂无数据显示
					if (list.size() > 10) {
						mall_transaction_lv
								.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
					}

					mall_transaction_lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					paged();
					Log.i("Tag", "list.size=" + list.size() + "  showList.size="
							+ showList.size());
					// A new adapter is built because showList may have been replaced by itemselect
					// or onActivityResult since the last bind.
					adapter = new MallTransactionAdapter(showList);
					mall_transaction_lv.setAdapter(adapter);
						Log.i("Tag", "list.size=" + list.size()
								+ "  showList.size=" + showList.size());
				}
				// Re-enables the type button that onClick disables while the popup is open.
				mall_transaction_class.setClickable(true);
				break;
			// 刷新完毕
			case 2:
					// Posted by paged() 2 seconds after appending a page; ends the pull-to-refresh
					// animation.
					adapter.notifyDataSetChanged();
				mall_transaction_lv.onRefreshComplete();
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			}
			// Runs for every message, so the progress dialog also closes on the timeout and
			// no-network cases.
			stopProgressDialog();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_transaction);
		mall_transaction_lv = (PullToRefreshListView) findViewById(R.id.mall_transaction_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		mall_transaction_class = (ImageView) findViewById(R.id.mall_transaction_class);
		mall_transaction_lv
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		// Each pull from the end only pages through list already in memory; it never calls
		// getNetData.
		mall_transaction_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) { // 上拉加载下一页
						isAdd = true;
						paged();
					}
				});
		mall_transaction_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								MallTransactionActivity.this,
								MallOrderDetailActivity.class);
						// The refresh list counts its header as position 0, so position - 1 is the
						// row's index into list.
						intent.putExtra("order_id", list.get(position - 1)
								.getId());
						startActivity(intent);
					}

				});
		findViewById(R.id.mall_transaction_back).setOnClickListener(this);
		mall_transaction_class.setOnClickListener(this);
		findViewById(R.id.mall_transaction_look).setOnClickListener(this);
		from = getIntent().getIntExtra("from", 0);
		// 初始化时间
		format = new SimpleDateFormat("yyyy-MM-dd");
		showList = new ArrayList<MallOrderInfo>();
		getNetData();

	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Timeout: message 101 fires after 20 s unless message 1 removes it first; an empty
			// reply never posts 1, so the toast then appears.
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(MallTransactionActivity.this);
					params.put("username", account);					
					params.put("bdate", beginTime);
					params.put("edate", endTime);
					String sign;
					// The date pair is signed only when both values are non-empty; keys are
					// concatenated in alphabetical order, e.g. type 1 and no dates gives MD5 of
					// "buy_type=1&username=" plus the account.
					if (TextUtils.isEmpty(beginTime)||TextUtils.isEmpty(endTime)) {
						if (type == null) {
							sign = MyHttpUtil.getMD5("username=" + account);
						} else {
							params.put("buy_type", type + "");
							sign = MyHttpUtil.getMD5("buy_type=" + type
									+ "&username=" + account);
						}
					} else {
						if (type == null) {
							sign = MyHttpUtil.getMD5("bdate=" + beginTime
									+"&edate=" + endTime + "&username=" + account);
						} else {
							params.put("buy_type", type + "");
							sign = MyHttpUtil.getMD5("bdate=" + beginTime
									+ "&buy_type=" + type + "&edate=" + endTime
									+ "&username=" + account);
						}
					}
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.url_mall_transaction)),
							params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "translist:" + result);
						ParserMallOrder parser = new ParserMallOrder();
						list = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mall_transaction_back:
			finish();
			break;
		case R.id.mall_transaction_class:
			// The popup is rebuilt each time, and the button stays unclickable until the popup's
			// dismiss listener re-enables it.
			initPopup();
			mall_transaction_class.setImageResource(R.drawable.mingxi_btn_1);
			showPopupWindow.showAsDropDown(findViewById(R.id.mall_transaction_title_layout));
			mall_transaction_class.setClickable(false);
			break;
		case R.id.mall_transaction_look:
			Intent intent = new Intent(this, ChoiceByTime.class);
			intent.putExtra("from", 3);
			// Request code 100 is not checked on return; onActivityResult reloads for any reply
			// that carries data.
			startActivityForResult(intent, 100);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent starts a fresh query with the new dates, keeping the current type
		// filter.
		if (data != null) {
			// The rebuilt list is bound only when message 1 creates a new adapter after the reply.
			showList = new ArrayList<MallOrderInfo>();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();	
			}
			pageIndex = 0;
			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");
			getNetData();
		}

	}

	// 分类选择的时候进行的事件
	private void itemselect(Integer types) {
		// types is null for all, 1, 0 or 2 as passed by the popup rows; the current date range is
		// kept.
		type = types;
		showList = new ArrayList<MallOrderInfo>();
		pageIndex = 0;
		getNetData();
	}

	/**
	 * Copies up to pageNum items starting at pageIndex * pageNum. With 20 items: call 1 adds
	 * 0..14, call 2 adds 15..19, and call 3 finds 3 > 20/15 = 1 and shows the no-more toast. With
	 * 30 items, the third call passes the check, adds nothing and moves pageIndex to 3.
	 */
	private void paged() {
		Log.i("Tag", "pIndex:" + pageIndex);
		if (pageIndex > (list.size()/pageNum)) {
			showToast("没有更多数据了");
		} else {
			int num = 0;
			for (int i = pageIndex * pageNum; i < list.size() && num < pageNum; i++, num++) {
				showList.add(list.get(i));
			}
			pageIndex++;
		}
		// Only the pull-to-refresh path sets isAdd; on the first page message 1 binds a new
		// adapter instead.
		if (isAdd) {
			isAdd = false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}

	/**
	 * 初始化popupWindow
	 */
	private void initPopup() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.mall_trans_popup, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Full-screen and focusable, so the popup takes all input until it is dismissed.
		showPopupWindow = new PopupWindow(popupWindow_view, wm
				.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
				.getHeight(), true);
		// A touch that no option row consumes lands here and closes the popup; the reference is
		// cleared so onClick builds a new one.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (showPopupWindow != null && showPopupWindow.isShowing()) {
					showPopupWindow.dismiss();
					showPopupWindow = null;
					mall_transaction_class.setImageResource(R.drawable.mingxi_btn_2);
				}
				return false;
			}
		});
		// Runs after both row clicks and touch dismissal, so the button is always restored once
		// the popup closes.
		showPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				mall_transaction_class.setImageResource(R.drawable.mingxi_btn_2);
				mall_transaction_class.setClickable(true);
			}
		});

		RelativeLayout mall_trans_pop_all_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.mall_trans_pop_all_layout);
		RelativeLayout mall_trans_pop_free_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.mall_trans_pop_free_layout);
		RelativeLayout mall_trans_pop_buy_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.mall_trans_pop_buy_layout);
		RelativeLayout mall_trans_pop_rent_layout = (RelativeLayout) popupWindow_view
				.findViewById(R.id.mall_trans_pop_rent_layout);

		ImageView mall_trans_pop_allselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.mall_trans_pop_allselect_img);
		ImageView mall_trans_pop_freeselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.mall_trans_pop_freeselect_img);
		ImageView mall_trans_pop_buyselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.mall_trans_pop_buyselect_img);
		ImageView mall_trans_pop_rentselect_img = (ImageView) popupWindow_view
				.findViewById(R.id.mall_trans_pop_rentselect_img);

		switch (select_popitem) {
		case 0:
			mall_trans_pop_allselect_img.setVisibility(View.VISIBLE);
			mall_trans_pop_freeselect_img.setVisibility(View.GONE);
			mall_trans_pop_buyselect_img.setVisibility(View.GONE);
			mall_trans_pop_rentselect_img.setVisibility(View.GONE);
			break;
		case 1:
			mall_trans_pop_freeselect_img.setVisibility(View.VISIBLE);
			mall_trans_pop_allselect_img.setVisibility(View.GONE);
			mall_trans_pop_buyselect_img.setVisibility(View.GONE);
			mall_trans_pop_rentselect_img.setVisibility(View.GONE);
			break;
		case 2:
			mall_trans_pop_buyselect_img.setVisibility(View.VISIBLE);
			mall_trans_pop_freeselect_img.setVisibility(View.GONE);
			mall_trans_pop_allselect_img.setVisibility(View.GONE);
			mall_trans_pop_rentselect_img.setVisibility(View.GONE);
			break;
		case 3:
			mall_trans_pop_rentselect_img.setVisibility(View.VISIBLE);
			mall_trans_pop_freeselect_img.setVisibility(View.GONE);
			mall_trans_pop_allselect_img.setVisibility(View.GONE);
			mall_trans_pop_buyselect_img.setVisibility(View.GONE);
			break;
		}

		mall_trans_pop_all_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The choice is stored before dismissing so the next initPopup marks it;
				// itemselect then reloads from the server.
				select_popitem = 0;
				showPopupWindow.dismiss();
				itemselect(null);
				mall_transaction_class.setImageResource(R.drawable.mingxi_btn_2);
			}
		});

		mall_trans_pop_free_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				select_popitem = 1;
				showPopupWindow.dismiss();
				itemselect(1); // 免费兑
				mall_transaction_class.setImageResource(R.drawable.mingxi_btn_2);
			}
		});

		mall_trans_pop_buy_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				select_popitem = 2;
				showPopupWindow.dismiss();
				itemselect(0); // 购买
				mall_transaction_class.setImageResource(R.drawable.mingxi_btn_2);
			}
		});

		mall_trans_pop_rent_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				select_popitem = 3;
				showPopupWindow.dismiss();
				// The fourth row maps to type 2.
				itemselect(2);
				mall_transaction_class.setImageResource(R.drawable.mingxi_btn_2);
			}
		});

	}

}
