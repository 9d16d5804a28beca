/*
 * Shows a paged list of mall goods, switchable between a list view and a grid view, and closes
 * itself when a "pay_success" broadcast arrives. The intent's from, name and code pick the query,
 * the title and the filter value. getGoods builds signed POST parameters in getParams_2 and sends
 * the request from a task handed to manager. The parsed result comes back through goodsList and
 * handler message 1, with message 101 as a 20-second timeout. The first page creates showList and
 * both adapters over it, and each pull-up loads the next page and appends to that same list.
 */
package com.renrorio.lhb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallGoodsGridAdapter;
import com.renrorio.lhb.adapter.MallGoodsListAdapter;
import com.renrorio.lhb.model.MallGoodsInfo;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserMallGoodsInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallGoodsListActivity extends StsActivity implements
		OnClickListener {

	private PullToRefreshListView mall_goods_list_lv; // 商品列表
	private PullToRefreshGridView mall_goods_list_gv; // 商品列表

	private ImageView rightMenu_btn;
	private RelativeLayout show_noData;

	private List<MallGoodsInfo> goodsList;
	private int from; // 0 促销 1 好评 2 新品 3 品牌 4 租赁 5 分类 6 关键字
	private String name;

	private List<MallGoodsInfo> showList;
	private MallGoodsGridAdapter gridAdapter;
	private MallGoodsListAdapter listAdapter;
	/**
	 * First visible row of whichever view last scrolled; a mode switch restores this row in the
	 * other view.
	 */
	private int curPosition;

	private int type = 0;// 0代表列表 1代表图文
	private String code;
	/**
	 * True while a next-page request is pending, so the handler appends instead of rebuilding, and
	 * a failed or empty page rolls pageIndex back.
	 */
	private boolean isAdd = false;

	/**
	 * Page numbers start at 1; they only grow on pull-up and drop back by one when that page fails
	 * or comes back empty.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_goods_list);
		getIntentData();
		initView();
		setEvent();
		getGoods();
		BroadcastReceiver();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		name = intent.getStringExtra("name");
		code = intent.getStringExtra("code");

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_tv);
		rightMenu_btn = (ImageView) findViewById(R.id.rightMenu_btn);
		mall_goods_list_lv = (PullToRefreshListView) findViewById(R.id.mall_goods_list_lv);
		mall_goods_list_gv = (PullToRefreshGridView) findViewById(R.id.mall_goods_list_gv);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		TextView show_nodata_text = (TextView) findViewById(R.id.show_nodata_text);
		show_nodata_text.setText("暂无商品数据");
		title.setText(name);
		rightMenu_btn.setVisibility(View.VISIBLE);
		rightMenu_btn.setImageResource(R.drawable.liebiaoxingshi_btn_tuwen);
	}

	private void setEvent() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		rightMenu_btn.setOnClickListener(this);
		// 上拉加载
		mall_goods_list_lv.setMode(Mode.DISABLED);
		mall_goods_list_lv
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-from-end advances the page before requesting, so getParams_2 signs
						// and sends the new page number.
						isAdd = true;
						pageIndex++;
						getGoods();
					}

				});
		// 上拉加载
		mall_goods_list_gv.setMode(Mode.DISABLED);
		mall_goods_list_gv
				.setOnRefreshListener(new OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						isAdd = true;
						pageIndex++;
						getGoods();
					}

				});
		mall_goods_list_lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Both views write the same field, so it holds the position of the view that was
				// scrolled last.
				curPosition = firstVisibleItem;// 当前位置

			}
		});
		mall_goods_list_gv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				curPosition = firstVisibleItem;// 当前位置
			}
		});

	}

	/**
	 * 获取商品列表
	 */

	private void getGoods() {
		// The delayed 101 acts as a timeout. If the request returns an empty result, no message 1
		// is sent, so only this timeout closes the progress dialog.
		if (isNetworkConnected(MallGoodsListActivity.this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// 根据url请求返回数据
					Map<String, String> params = getParams_2();
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.url_mall_goods)), params);
					if (!TextUtils.isEmpty(result)) {

						Log.i("Tag", "goodslist:" + result);
						ParserMallGoodsInfo parser = new ParserMallGoodsInfo();
						// Set on the task's side and read in handleMessage after message 1; a null
						// or empty list counts as no data.
						goodsList = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}

	}

	/**
	 * 根据from封装参数（type，sign）
	 * 
	 * @return 集合
	 */
	private Map<String, String> getParams_2() {

		// Always sends page and pagesize. The sign is an MD5 of the filter key plus paging, in the
		// same order as the string. For example, from=2 on page 3 signs
		// "is_new=1&page=3&pagesize=10". An unmatched from sends no filter and no sign.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", pageIndex + "");
		params.put("pagesize", pageSize + "");
		String sign = "";
		switch (from) {

		case 0:
			params.put("is_promotion", "1");
			sign = MyHttpUtil.getMD5("is_promotion=1&page=" + pageIndex
					+ "&pagesize=" + pageSize);
			params.put("sign", sign);
			break;
		case 1:
			params.put("is_praise", "1");
			sign = MyHttpUtil.getMD5("is_praise=1&page=" + pageIndex
					+ "&pagesize=" + pageSize);
			params.put("sign", sign);
			break;
		case 2:
			params.put("is_new", "1");
			sign = MyHttpUtil.getMD5("is_new=1&page=" + pageIndex + "&pagesize="
					+ pageSize);
			params.put("sign", sign);
			break;
		case 3:
			params.put("is_brand", "1");
			sign = MyHttpUtil.getMD5("is_brand=1&page=" + pageIndex
					+ "&pagesize=" + pageSize);
			params.put("sign", sign);
			break;
		case 4:
			params.put("is_rent", "1");
			sign = MyHttpUtil.getMD5("is_rent=1&page=" + pageIndex + "&pagesize="
					+ pageSize);
			params.put("sign", sign);
			break;
		case 5:
			params.put("class_code", code);
			sign = MyHttpUtil.getMD5("class_code=" + code + "&page=" + pageIndex
					+ "&pagesize=" + pageSize);
			params.put("sign", sign);
			break;
		case 6:
			params.put("key", code);
			sign = MyHttpUtil.getMD5("key=" + code + "&page=" + pageIndex
					+ "&pagesize=" + pageSize);
			params.put("sign", sign);
			break;
		default:
			break;
		}
		return params;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.rightMenu_btn:
			// The target view jumps to curPosition before it is shown, so the user stays at
			// roughly the same item.
			if (type == 0) { // 当前是列表模式，需要改成图文模式
				type = 1;
				mall_goods_list_gv.getRefreshableView().setSelection(curPosition);
				rightMenu_btn.setImageResource(R.drawable.liebiao_btn);
				mall_goods_list_gv.setVisibility(View.VISIBLE);
				mall_goods_list_lv.setVisibility(View.GONE);
			} else {// 当前是图文模式，需要改成列表模式
				type = 0;
				mall_goods_list_lv.getRefreshableView().setSelection(curPosition);
				rightMenu_btn
						.setImageResource(R.drawable.liebiaoxingshi_btn_tuwen);
				mall_goods_list_gv.setVisibility(View.GONE);
				mall_goods_list_lv.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// A result arrived, so the pending timeout is cancelled and cannot also fire its
				// toast.
				removeMessages(101);
				mall_goods_list_lv.onRefreshComplete();
				mall_goods_list_gv.onRefreshComplete();
				// An empty next page means the end was reached, so pageIndex is undone and the
				// next pull retries the same page. An empty first page shows the no-data panel
				// instead.
				if (goodsList == null || goodsList.size() == 0) {
					if (isAdd) {
						isAdd = false;
						pageIndex--;
						showToast("没有更多数据了");
					} else {
						show_noData.setVisibility(View.VISIBLE);
					}
				} else {
					Log.i("Tag", "goodslist.size=" + goodsList.size());
					if (isAdd) {
						isAdd = false;
						// Both adapters wrap this same showList, so one append serves both views.
						showList.addAll(goodsList);
						gridAdapter.notifyDataSetChanged();
						listAdapter.notifyDataSetChanged();
					} else {
						// A first page of 10 items enables pull-up paging, but one of 8 or fewer
						// leaves it off, because a short page implies no more data.
						if (goodsList.size() > 8) {
							mall_goods_list_lv.setMode(Mode.PULL_FROM_END);
							mall_goods_list_gv.setMode(Mode.PULL_FROM_END);
						}
						// A fresh load replaces the list and both adapters, then shows the list
						// view.
						showList = new ArrayList<MallGoodsInfo>();
						showList.addAll(goodsList);
						gridAdapter = new MallGoodsGridAdapter(
								MallGoodsListActivity.this, showList);
						listAdapter = new MallGoodsListAdapter(
								MallGoodsListActivity.this, showList);
						mall_goods_list_lv.setAdapter(listAdapter);
						mall_goods_list_gv.setAdapter(gridAdapter);
						show_noData.setVisibility(View.GONE);
						mall_goods_list_lv.setVisibility(View.VISIBLE);
						mall_goods_list_gv.setVisibility(View.GONE);
					}
				}

				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			// Timeout: both refresh headers are stopped and a pending next page is rolled back so
			// it can be requested again.
			case 101:
				mall_goods_list_lv.onRefreshComplete();
				mall_goods_list_gv.onRefreshComplete();
				if (isAdd) {
					isAdd = false;
					pageIndex--;
				}
				showToast("网络不给力");
				break;

			default:
				break;
			}
			// Runs for every message, so the dialog is closed on success, no network and timeout
			// alike.
			stopProgressDialog();
		}

	};

	/**
	 * Any broadcast matching the filter simply closes this screen.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MallGoodsListActivity.this.finish();
		}
	};

	/**
	 * 支付成功广播接受，接收到广播，则finish当前activity
	 * **/
	private void BroadcastReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("pay_success");
		MallGoodsListActivity.this.registerReceiver(myReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate; the receiver is registered once, so it is
		// removed once.
		MallGoodsListActivity.this.unregisterReceiver(myReceiver);
	}
}
