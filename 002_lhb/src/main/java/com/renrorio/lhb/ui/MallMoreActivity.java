/*
 * Shows the mall's "more" page: a horizontal strip of goods classes, an ad pager with indicator
 * dots, and a grid of goods that can grow by pulling up at the bottom. onCreate starts three
 * background requests (classes, ads, first goods page) through manager. Each one signs its
 * parameters with an MD5, posts them, parses the reply and sends a code (1, 2 or 3) to the
 * main-thread handler, which builds the matching views. Every request also arms a delayed 101
 * timeout message, and any reply removes it. Clicks on a class and pulls on the scroll view change
 * type, code and pageIndex, then call getGoods again.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallGoodsGridAdapter;
import com.renrorio.lhb.adapter.MallMoreClassesAdapter;
import com.renrorio.lhb.adapter.MypagerAdapter;
import com.renrorio.lhb.model.MallAdBean;
import com.renrorio.lhb.model.MallClassBean;
import com.renrorio.lhb.model.MallGoodsInfo;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserMallAds;
import com.renrorio.lhb.utils.ParserMallClasses;
import com.renrorio.lhb.utils.ParserMallGoodsInfo;
import com.renrorio.lhb.view.MyGridView;
import com.renrorio.lhb.view.MyViewPager;
import com.renrorio.lhb.view.NavigationHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MallMoreActivity extends StsActivity implements View.OnClickListener {

	private RelativeLayout mall_more_title_layout;
	private RelativeLayout mall_more_search_layout;
	private EditText mall_more_edit;
	private NavigationHorizontalScrollView mall_more_class;
	private PullToRefreshScrollView mall_more_sv;
	private FrameLayout mall_more_ads_layout;
	private MyViewPager mall_more_ads;
	private ViewGroup mall_more_points;
	private MyGridView mall_more_goods;
	private RelativeLayout show_noData;
	private int type = 0;// 0推荐， 1分类
	private String code = "";// 分类code
	/**
	 * True only while a load-more request is in flight; the handler reads it to choose between
	 * appending to and replacing the grid, then clears it.
	 */
	private boolean isAdd = false;
	/**
	 * Page number sent to the server, starting at 1. It is raised before a load-more request and
	 * lowered again if that page comes back empty or times out.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private List<MallClassBean> classList;
	private MallMoreClassesAdapter classAdapter;
	private ImageLoader imageLoader;
	private ImageloaderConfigFactory configFactory;
	private List<View> viewList;
	private ImageView[] pointViews;
	private List<MallAdBean> adsList;
	private List<MallGoodsInfo> goodsList;
	/**
	 * List held by goodsAdapter. goodsList holds only the most recently fetched page, which is
	 * appended to it or copied into a fresh list.
	 */
	private List<MallGoodsInfo> showList;
	private MallGoodsGridAdapter goodsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_more);
		imageLoader = ImageLoader.getInstance();
		configFactory = ImageloaderConfigFactory.getInstance();
		initView();
		setEvent();
		// All three requests start at once. Each shows the progress dialog and arms its own 20 s
		// timeout, so the dialog closes on the first message the handler handles.
		getClasses();
		getAds();
		getGoods();
		// Closes this screen when a "pay_success" broadcast arrives; it is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay_success");
		registerReceiver(myReceiver, filter);
	}

	private void initView() {
		mall_more_title_layout = (RelativeLayout) findViewById(R.id.mall_more_title_layout);
		mall_more_search_layout = (RelativeLayout) findViewById(R.id.mall_more_search_layout);
		mall_more_edit = (EditText) findViewById(R.id.mall_more_edit);
		mall_more_class = (NavigationHorizontalScrollView) findViewById(R.id.mall_more_class);
		mall_more_sv = (PullToRefreshScrollView) findViewById(R.id.mall_more_sv);
		mall_more_ads_layout = (FrameLayout) findViewById(R.id.mall_more_ads_layout);
		mall_more_ads = (MyViewPager) findViewById(R.id.mall_more_ads);
		mall_more_points = (ViewGroup) findViewById(R.id.mall_more_points);
		mall_more_goods = (MyGridView) findViewById(R.id.mall_more_goods);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		TextView show_nodata_text = (TextView) findViewById(R.id.show_nodata_text);
		show_nodata_text.setText("暂无商品数据");
	}

	private void setEvent() {
		findViewById(R.id.mall_more_back_btn).setOnClickListener(this);
		findViewById(R.id.mall_more_search).setOnClickListener(this);
		findViewById(R.id.mall_more_search_btn).setOnClickListener(this);
		findViewById(R.id.mall_more_cancel).setOnClickListener(this);
		findViewById(R.id.mall_more_back_btn).setOnClickListener(this);
		// Pulling stays off until a first page with more than 8 goods arrives (see handler case
		// 3).
		mall_more_sv.setMode(PullToRefreshBase.Mode.DISABLED);
		mall_more_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Load-more path: mark the request as an append and ask for the next page, e.g.
				// pageIndex 1 -> 2.
				isAdd = true;
				pageIndex = pageIndex + 1;
				getGoods();
			}
		});
		mall_more_class
				.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {
					@Override
					public void click(int position) {
						classAdapter.setSelectPos(position);
						classAdapter.notifyDataSetChanged();
						// A class change always restarts at page 1. isAdd stays false, so the
						// reply replaces the grid rather than extending it.
						pageIndex = 1;
						// Position 0 is the "hot recommendation" entry that handler case 1 inserts
						// at index 0, so classList.get(position) lines up with the strip's
						// positions for every real class.
						if (position == 0) {
							type = 0;
							code = "";
							getGoods();
						} else {
							type = 1;
							code = classList.get(position).getCode();
							getGoods();
						}
					}
				});
	}

	/**
	 * Bound to the main thread, where all view updates happen. Codes: 1 classes parsed, 2 ads
	 * parsed, 3 goods page parsed, 100 no network, 101 request timed out. stopProgressDialog runs
	 * after every code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A reply arrived, so the pending 20 s timeout must not fire and show a failure
				// toast.
				removeMessages(101);
				if (classList == null) {
					classList = new ArrayList<MallClassBean>();
				}
				// Synthetic first entry with no code; selecting it switches back to recommended
				// goods.
				MallClassBean tuijian = new MallClassBean();
				tuijian.setName("热门推荐");
				classList.add(0, tuijian);
				classAdapter = new MallMoreClassesAdapter(MallMoreActivity.this,
						classList);
				mall_more_class.setAdapter(classAdapter);
				break;
			case 2:
				removeMessages(101);
				if (adsList != null && adsList.size() > 0) {
					initViewPager();
					setPoint();
					// One ad needs no page indicator, so the dot row is hidden.
					if (adsList.size() == 1) {
						mall_more_points.setVisibility(View.GONE);
					}
				} else {
					mall_more_ads_layout.setVisibility(View.GONE);
				}
				break;

			case 3:
				removeMessages(101);
				// Ends the pull animation whether the page had goods or not.
				mall_more_sv.onRefreshComplete();
				if (goodsList != null && goodsList.size() != 0) {
					if (isAdd) {
						isAdd = false;
						showList.addAll(goodsList);
						goodsAdapter.notifyDataSetChanged();
					} else {
						// Load-more turns on only when the first page is nearly full: with
						// pageSize 10, a first page of 9 or 10 goods enables it, 8 or fewer leaves
						// it off.
						if (goodsList.size() > 8) {
							mall_more_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						// A fresh first page replaces the list and the adapter, and the scroll
						// jumps back to the top.
						showList = new ArrayList<MallGoodsInfo>();
						showList.addAll(goodsList);
						show_noData.setVisibility(View.GONE);
						mall_more_goods.setVisibility(View.VISIBLE);
						goodsAdapter = new MallGoodsGridAdapter(
								MallMoreActivity.this, showList);
						mall_more_goods.setAdapter(goodsAdapter);
						mall_more_sv.scrollTo(0, 0);
					}
				} else {
					if (isAdd) {
						isAdd = false;
						// An empty next page means nothing more exists: page 2 returns nothing, so
						// pageIndex goes back to 1 and the next pull asks for page 2 again.
						pageIndex = pageIndex - 1;
						showToast("没有更多数据了");
					} else {
						// An empty first page swaps the grid for the "no goods data" placeholder.
						mall_more_goods.setVisibility(View.GONE);
						show_noData.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			// Fires 20 s after a request if no reply removed it. A failed load-more also rolls
			// pageIndex back.
			case 101:
				mall_more_sv.onRefreshComplete();
				if (isAdd) {
					isAdd = false;
					pageIndex = pageIndex - 1;
				}
				showToast("网络不给力");
				break;
			}
			stopProgressDialog();
		};
	};

	private void getClasses() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Timeout of 20 * 1000 = 20000 ms, cancelled by handler cases 1, 2 and 3.
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("class_type", "more");
					// The sign is the MD5 of the same key=value text that is posted, here the
					// single pair "class_type=more".
					String sign = MyHttpUtil.getMD5("class_type=more");
					params.put("sign", sign);
					String url = getString(R.string.ip)
							+ getString(R.string.url_mall_classes);
					String classRet = MyHttpUtil.doPost(url, params);
					// An empty reply sends no message, so the dialog is closed only by the 101
					// timeout.
					if (!TextUtils.isEmpty(classRet)) {
						Log.i("Tag", "classmore:" + classRet);
						ParserMallClasses parser = new ParserMallClasses();
						classList = parser.parse(classRet);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private void getAds() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pos_type", "class");
					String sign = MyHttpUtil.getMD5("pos_type=class");
					params.put("sign", sign);
					String url = getString(R.string.ip)
							+ getString(R.string.url_mall_ads);
					String adsRet = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(adsRet)) {
						ParserMallAds parser = new ParserMallAds();
						adsList = parser.parse(adsRet);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private void getGoods() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("page", String.valueOf(pageIndex));
					params.put("pagesize", String.valueOf(pageSize));
					// Sign text lists the keys alphabetically, e.g.
					// "is_recommend=1&page=2&pagesize=10" for type 0, or
					// "class_code=X&page=1&pagesize=10" for type 1.
					if (type == 0) {
						params.put("is_recommend", "1");
						String sign = MyHttpUtil.getMD5("is_recommend=1&page="
								+ pageIndex + "&pagesize=" + pageSize);
						params.put("sign", sign);
					} else {
						params.put("class_code", code);
						String sign = MyHttpUtil.getMD5("class_code=" + code
								+ "&page=" + pageIndex + "&pagesize="
								+ pageSize);
						params.put("sign", sign);
					}
					String url = getString(R.string.ip)
							+ getString(R.string.url_mall_goods);
					String goodsRet = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(goodsRet)) {
						Log.i("Tag", "goodslist:" + goodsRet);
						ParserMallGoodsInfo parser = new ParserMallGoodsInfo();
						goodsList = parser.parse(goodsRet);
						handler.sendEmptyMessage(3);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Builds one ImageView per ad, loads its image asynchronously through the shared ImageLoader,
	 * and keeps the dots in sync with the selected page.
	 */
	private void initViewPager() {
		viewList = new ArrayList<View>();
		for (int i = 0; i < adsList.size(); i++) {
			final ImageView view = new ImageView(this);
			final MallAdBean bean = adsList.get(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
			imageLoader.displayImage(bean.getImg(), view,
					configFactory.getAdsOptions(),
					new AnimateFirstDisplayListener());
			viewList.add(view);
		}
		MypagerAdapter adapter = new MypagerAdapter(viewList);
		mall_more_ads.setAdapter(adapter);
		mall_more_ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 设置图片点的切换
				for (int i = 0; i < pointViews.length; i++) {
					pointViews[arg0]
							.setImageResource(R.drawable.shangcheng_bg_xuanzhong);
					if (arg0 != i) {
						pointViews[i]
								.setImageResource(R.drawable.shangcheng_bg_weixuanzhong);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Adds one dot per ad to the indicator row, with the first dot marked as selected to match the
	 * pager's initial page.
	 */
	private void setPoint() {
		pointViews = new ImageView[adsList.size()];
		for (int i = 0; i < adsList.size(); i++) {
			ImageView view = new ImageView(this);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			// 8 px of right padding spaces the dots apart.
			view.setPadding(0, 0, 8, 0);
			pointViews[i] = view;
			if (i == 0) {
				pointViews[i]
						.setImageResource(R.drawable.shangcheng_bg_xuanzhong);
			} else {
				pointViews[i]
						.setImageResource(R.drawable.shangcheng_bg_weixuanzhong);
			}
			mall_more_points.addView(pointViews[i]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mall_more_back_btn:
			finish();
			break;
		case R.id.mall_more_search:
			mall_more_title_layout.setVisibility(View.GONE);
			mall_more_search_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.mall_more_cancel:
			mall_more_search_layout.setVisibility(View.GONE);
			mall_more_title_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.mall_more_search_btn:
			// A search term is trimmed and passed as "code" to MallGoodsListActivity with from =
			// 6. Blank input only shows a toast.
			String key = mall_more_edit.getText().toString().trim();
			if (!TextUtils.isEmpty(key)) {
				Intent intent = new Intent(this, MallGoodsListActivity.class);
				intent.putExtra("from", 6);
				intent.putExtra("name", "商品");
				intent.putExtra("code", key);
				startActivity(intent);
			} else {
				showToast("搜索内容不能为空");
			}
			break;
		}
	}
	
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
}
