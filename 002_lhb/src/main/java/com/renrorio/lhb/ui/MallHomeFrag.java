/*
 * Builds the mall home screen: a rotating banner of ad images with indicator dots, two featured
 * categories, a grid of further categories, and fixed shortcut buttons that open goods lists. When
 * loading starts, getAds and getClasses each queue a background POST on manager, parse the reply
 * into adsList or classList, then send message 1 or 2 so the handler builds the views on the main
 * thread. Each request also schedules a timeout message 101 for 20 seconds later. Any success
 * message cancels every pending timeout. onStart starts a single-thread scheduler that posts
 * ScrollTask every 4 seconds to advance the banner, and onStop shuts that scheduler down.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallClassesAdapter;
import com.renrorio.lhb.adapter.MypagerAdapter;
import com.renrorio.lhb.model.MallAdBean;
import com.renrorio.lhb.model.MallClassBean;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserMallAds;
import com.renrorio.lhb.utils.ParserMallClasses;
import com.renrorio.lhb.view.MyGridView;
import com.renrorio.lhb.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商城首页
 */
public class MallHomeFrag extends StsFragment implements View.OnClickListener {

	private ImageloaderConfigFactory configFactory;

	private TextView mall_home_class_one_text, mall_home_class_two_text;
	private EditText mall_home_edit;
	private MyGridView mall_home_classes;

	// 广告
	private MyViewPager mall_home_ads;
	// 广告点
	private ViewGroup mall_home_points;
	private FrameLayout mall_home_ads_layout;
	private ImageView mall_home_class_one_img, mall_home_class_two_img;

	/**
	 * One indicator dot per ad, in ad order; it stays null until message 1 builds the banner, and
	 * ScrollTask depends on that null to skip ticks.
	 */
	private ImageView[] pointViews;
	private List<MallAdBean> adsList;
	/**
	 * Entries 0 and 1 fill the two featured slots. The grid click handler maps grid position p to
	 * entry p + 2.
	 */
	private List<MallClassBean> classList;
	private List<View> viewList;
	private LinearLayout right_text_layout;

	private ScheduledExecutorService scheduledExecutorService;    //消息线程管理工具
	private ImageLoader imageLoader;

	/**
	 * Index of the banner page to show. Manual swipes set it in onPageSelected and ScrollTask
	 * advances it; message 10 applies it to the pager.
	 */
	private int currentItem = 0;  // 用于记录当前viewpager选中的页面
	/**
	 * Ensures onResume only starts the two requests when onCreateView did not, which happens if
	 * the fragment was not yet added there.
	 */
	private boolean isRequested = false;

	/**
	 * initView must run before setEvent, because setEvent uses right_text_layout and
	 * mall_home_classes, which initView assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.activity_mall_home, container, false);
		imageLoader = ImageLoader.getInstance();
		configFactory = ImageloaderConfigFactory.getInstance();

		initView(ll);
		setEvent(ll);

		// Requests read resources and the activity, so they start here only while the fragment is
		// attached; otherwise onResume starts them.
		if (isAdded()) {
			isRequested = true;
			getAds();
			getClasses();
		}
		return ll;
	}

	/**
	 * 开始广告图片的定时轮播
	 */
	@Override 
	public void onStart() {
		super.onStart(); 
		// A fresh scheduler is created on every start, matching the shutdown in onStop.
		showPictByTurns();
	}

	@Override
	public void onResume() { 
		super.onResume();
		if (!isRequested) {
			isRequested = true;
			getAds();
			getClasses();
		} 
	}

	@SuppressLint("CutPasteId")
	private void initView(LinearLayout ll) { 
		TextView title = (TextView) ll.findViewById(R.id.title_tv);
		right_text_layout = (LinearLayout) ll.findViewById(R.id.right_text_layout);
		TextView right_text = (TextView) ll.findViewById(R.id.right_text);
		mall_home_ads_layout = (FrameLayout) ll
				.findViewById(R.id.mall_home_ads_layout);
		mall_home_ads = (MyViewPager) ll.findViewById(R.id.mall_home_ads);
		mall_home_points = (ViewGroup) ll.findViewById(R.id.mall_home_points);
		mall_home_edit = (EditText) ll.findViewById(R.id.mall_home_edit);
		mall_home_class_one_img = (ImageView) ll
				.findViewById(R.id.mall_home_class_one_img);
		mall_home_class_one_text = (TextView) ll
				.findViewById(R.id.mall_home_class_one_text);
		mall_home_class_two_img = (ImageView) ll
				.findViewById(R.id.mall_home_class_two_img);
		mall_home_class_two_text = (TextView) ll
				.findViewById(R.id.mall_home_class_two_text);
		mall_home_classes = (MyGridView) ll.findViewById(R.id.mall_home_classes);

		right_text_layout.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.home_mall));
		right_text.setText("交易记录");
		right_text.setTextColor(getResources().getColor(R.color.red));
	}

	/**
	 * Routes the header action, the shortcut buttons, search and both featured layouts to onClick;
	 * grid items get their own listener.
	 */
	private void setEvent(LinearLayout ll) {
		ll.findViewById(R.id.back_btn).setVisibility(View.GONE);
		right_text_layout.setOnClickListener(this);
		ll.findViewById(R.id.mall_home_bargain).setOnClickListener(this);
		ll.findViewById(R.id.mall_home_reputation).setOnClickListener(this);
		ll.findViewById(R.id.mall_home_new).setOnClickListener(this);
		ll.findViewById(R.id.mall_home_brand).setOnClickListener(this);
		ll.findViewById(R.id.mall_home_rent).setOnClickListener(this);
		ll.findViewById(R.id.mall_home_search).setOnClickListener(this);
		ll.findViewById(R.id.mall_home_more).setOnClickListener(this);
		ll.findViewById(R.id.mall_home_class_one_layout).setOnClickListener(
				this);
		ll.findViewById(R.id.mall_home_class_two_layout).setOnClickListener(
				this);
		mall_home_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 网格中的分类从第三个开始
				if (position < classList.size() - 2) {
					// Guards positions past the categories left after the two featured ones. For
					// example, with 5 classes, grid positions 0 to 2 open entries 2 to 4, and a
					// click at position 3 is ignored.
					Intent intent = new Intent(getActivity(),
							MallGoodsListActivity.class);
					intent.putExtra("from", 5);
					intent.putExtra("name", classList.get(position + 2)
							.getName());
					intent.putExtra("code", classList.get(position + 2)
							.getCode());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取广告
	 */
	private void getAds() {
		if (isNetworkConnected(getActivity())) {
			startProgressDialog();
			// If no success message removes it first, this timeout fires after 20000 ms, shows a
			// toast and closes the progress dialog.
			handler.sendEmptyMessageDelayed(101, 20000L);
			final String adsUrl = getString(R.string.ip).concat(
					getString(R.string.url_mall_ads));
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pos_type", "index");
					// The sign is the MD5 of the same parameter string sent in the body.
					String sign = MyHttpUtil.getMD5("pos_type=index");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(adsUrl, params);
					// An empty reply sends no message, so only the pending timeout 101 later
					// closes the dialog.
					if (!TextUtils.isEmpty(result)) {
						ParserMallAds parser = new ParserMallAds();
						// Written on the worker thread and read by the handler only after message
						// 1 is delivered.
						adsList = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}
			});

		} else {
			// With no network nothing is queued; message 100 shows a toast and closes the dialog.
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * 获取分类
	 */
	private void getClasses() {
		if (isNetworkConnected(getActivity())) {
			startProgressDialog();
			// Same 20-second timeout as getAds. Whichever request succeeds first cancels both
			// timeouts.
			handler.sendEmptyMessageDelayed(101, 20000L);
			final String classesUrl = getString(R.string.ip)
					.concat(getString(R.string.url_mall_classes));
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("class_type", "index");
					// Signed the same way as the ads request, over "class_type=index".
					String sign = MyHttpUtil.getMD5("class_type=index");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(classesUrl, params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "classmain:" + result);
						ParserMallClasses parser = new ParserMallClasses();
						classList = parser.parse(result);
						// Message 2 makes the handler fill the featured slots and the grid from
						// classList.
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Every goods-list launch passes "from": 0 to 4 for the fixed shortcuts, 5 for a category
	 * (with its code) and 6 for a search (with the keyword as code).
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.right_text_layout:
				intent.setClass(getActivity(), MallTransactionActivity.class);
				startActivity(intent);
				break;
			case R.id.mall_home_bargain: // 特价
				intent.setClass(getActivity(), MallGoodsListActivity.class);
				intent.putExtra("from", 0);
				intent.putExtra("name", "特价");
				startActivity(intent);
				break;
			case R.id.mall_home_reputation: // 好口碑
				intent.setClass(getActivity(), MallGoodsListActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("name", "好口碑");
				startActivity(intent);
				break;
			case R.id.mall_home_new: // 新品
				intent.setClass(getActivity(), MallGoodsListActivity.class);
				intent.putExtra("from", 2);
				intent.putExtra("name", "新品");
				startActivity(intent);
				break;
			case R.id.mall_home_brand: // 大品牌
				intent.setClass(getActivity(), MallGoodsListActivity.class);
				intent.putExtra("from", 3);
				intent.putExtra("name", "大品牌");
				startActivity(intent);
				break;
			case R.id.mall_home_rent: // 我要租
				intent.setClass(getActivity(), MallGoodsListActivity.class);
				intent.putExtra("from", 4);
				intent.putExtra("name", "我要租");
				startActivity(intent);
				break;
			case R.id.mall_home_search: // 搜索
				// The keyword is trimmed, so input of only spaces counts as empty and shows the
				// toast instead.
				String key = mall_home_edit.getText().toString().trim();
				if (!TextUtils.isEmpty(key)) {
					intent.setClass(getActivity(), MallGoodsListActivity.class);
					intent.putExtra("from", 6);
					intent.putExtra("name", "商品");
					intent.putExtra("code", key);
					startActivity(intent);
				} else {
					showToast("搜索内容不能为空");
				}
				break;
			case R.id.mall_home_more: // 更多
				intent.setClass(getActivity(), MallMoreActivity.class);
				startActivity(intent);
				break;
			case R.id.mall_home_class_one_layout: // 分类1
				// classList is null until the categories arrive, so taps before then do nothing.
				if (classList != null && classList.size() > 0) {
					intent.setClass(getActivity(), MallGoodsListActivity.class);
					intent.putExtra("from", 5);
					intent.putExtra("name", classList.get(0).getName());
					intent.putExtra("code", classList.get(0).getCode());
					startActivity(intent);
				}
				break;
			case R.id.mall_home_class_two_layout: // 分类2
				// The second featured slot needs at least two classes, matching the check in
				// setClassesValue.
				if (classList != null && classList.size() > 1) {
					intent.setClass(getActivity(), MallGoodsListActivity.class);
					intent.putExtra("from", 5);
					intent.putExtra("name", classList.get(1).getName());
					intent.putExtra("code", classList.get(1).getCode());
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * ViewPager初始化：获取服务器上的广告图片
	 */
	private void initViewPager() { 
		// Builds one ImageView per ad, in list order, so page index equals ad index equals dot
		// index. Images load asynchronously through the image loader.
		viewList = new ArrayList<View>();
		for (int i = 0; i < adsList.size(); i++) {
			ImageView view = new ImageView(getActivity());
			final MallAdBean bean = adsList.get(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			imageLoader.displayImage(bean.getImg(), view,
				configFactory.getAdsOptions(), new AnimateFirstDisplayListener());
			viewList.add(view);
		}
		MypagerAdapter adapter = new MypagerAdapter(viewList);
		mall_home_ads.setAdapter(adapter); 
		mall_home_ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Highlights the dot at the selected position and clears all the others.
				for (int i = 0; i < pointViews.length; i++) {
					pointViews[position]
							.setImageResource(R.drawable.shangcheng_bg_xuanzhong);
					if (position != i) {
						pointViews[i]
								.setImageResource(R.drawable.shangcheng_bg_weixuanzhong);
					}
				}
				// Storing the page here lets auto-scroll continue from a page the user swiped to.
				currentItem = position;
			}
		});
	}

	/**
	 * viewpager广告小圆点
	 */
	private void setPoint() {
		// Dot 0 starts highlighted to match page 0. Each dot gets 8 px of right padding as
		// spacing.
		pointViews = new ImageView[adsList.size()];
		for (int i = 0; i < adsList.size(); i++) {
			ImageView point = new ImageView(getActivity());
			point.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			point.setPadding(0, 0, 8, 0);
			pointViews[i] = point;
			if (i == 0) {
				pointViews[i]
						.setImageResource(R.drawable.shangcheng_bg_xuanzhong);
			} else {
				pointViews[i]
						.setImageResource(R.drawable.shangcheng_bg_weixuanzhong);
			}
			mall_home_points.addView(pointViews[i]);
		}
	}

	/**
	 * 广告图片的消息定时更新
	 */
	public void showPictByTurns() {
		//使用Executors类里的方法创建一个线程池,单线程化的线程池，有且仅有一个工作线程执行任务
		this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		//每4秒更新UI
		this.scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The scheduler thread must not touch views, so each tick only posts ScrollTask to
				// the handler. The first tick comes after 1 s, then one every 4 s.
				handler.post(new ScrollTask());
			}
		},1L, 4L, TimeUnit.SECONDS);
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Posted to the main thread, where it changes dot images and currentItem and
			// leaves the page switch to the handler via message 10.
			synchronized (mall_home_ads) {
				// 广告尚未加载
				if (pointViews == null) {
					return;
				}
				for (int i = 0;i<pointViews.length;i++) {
					pointViews[currentItem].setImageResource(R.drawable.shangcheng_bg_xuanzhong); 
					if (currentItem != i) {
						pointViews[i].setImageResource(R.drawable.shangcheng_bg_weixuanzhong);
					} 
				}
				// currentItem wraps to 0 after the last ad. For example, with 3 ads it goes 0, 1,
				// 2, 0.
				if (pointViews.length - 1 > currentItem) {
					currentItem++;
				}else{
					currentItem = 0;
				}
				// Message 10 makes the handler call setCurrentItem with the new currentItem.
				handler.sendEmptyMessage(10);
			}
		}
	}

	/**
	 * Every message, including each 4-second scroll tick, ends with stopProgressDialog.
	 */
	private Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: // 广告获取成功
					// removeMessages(101) drops all queued timeouts, including the one scheduled
					// by getClasses.
					removeMessages(101);

					if (adsList != null && adsList.size() > 0) {
						initViewPager();
						setPoint(); 

						// With a single ad there is nothing to page between, so the dots are
						// hidden.
						if (adsList.size() == 1) {
							mall_home_points.setVisibility(View.GONE);
						}
					} else {
						// An empty or null ad list hides the whole banner area.
						mall_home_ads_layout.setVisibility(View.GONE);
					}
					break;
				case 2: // 分类获取成功
					removeMessages(101);
					if (classList != null && classList.size() > 0) {
						setClassesValue();
					}
					break;
				case 101: // 请求超时
					showToast("网络不给力");
					break;
				case 100: // 无网络
					showToast("网络不可用，请检查网络");
					break;
				case 10:     //标记更新图片
					mall_home_ads.setCurrentItem(currentItem); //更新图片
					break;
			}
			stopProgressDialog();
		}
	};

	/**
	 * 给当前两个推荐分类赋值，然后适配其他的
	 */
	private void setClassesValue() {
		// Only called when classList has at least one entry, so index 0 is always present.
		MallClassBean classOne = classList.get(0);
		imageLoader.displayImage(classOne.getImg(),
				mall_home_class_one_img, configFactory.getAdsOptions(),
				new AnimateFirstDisplayListener());
		mall_home_class_one_text.setText(classOne.getName());
		if (classList.size() > 1) {
			MallClassBean classTwo = classList.get(1);
			imageLoader.displayImage(classTwo.getImg(),
					mall_home_class_two_img, configFactory.getAdsOptions(),
					new AnimateFirstDisplayListener());
			mall_home_class_two_text.setText(classTwo.getName());
		}

		// The grid is only filled when a third class exists. It receives the whole list, and the
		// grid click handler offsets positions by 2.
		if (classList.size() > 2) {
			MallClassesAdapter adapter = new MallClassesAdapter(classList);
			mall_home_classes.setAdapter(adapter);
		}
	}

	/**
	 * 页面不可见的时候停止切换
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Stops further scroll ticks while the page is not visible; the next onStart creates a new
		// scheduler.
		scheduledExecutorService.shutdown();
	}
}
