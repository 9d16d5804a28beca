/*
 * Shows a single-page banner and a grid of industry categories loaded from the server. Tapping a
 * category opens IndustryInfoActivity with that category's code. onCreate binds the views, builds
 * the banner, wires the listeners and starts the first fetch. getNetData sends the request from a
 * task handed to manager, and every result reaches the views only through handler messages: 1 for
 * no network, 2 for a parsed list, 3 for a 20-second timeout. The reload text calls getNetData
 * again, so a failed load can be retried without reopening the screen.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.IndustryClassesAdapter;
import com.renrorio.lhb.adapter.MypagerAdapter;
import com.renrorio.lhb.model.IndustryClassInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.view.MyGridView;
import com.renrorio.lhb.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryReceiveActivity extends StsActivity {

	private ImageView back_btn;
	private MyViewPager viewPager;// 广告栏
	private ViewGroup group;// 点容器
	private ImageView[] points;// 点
	private MyGridView gridView;// 行业分类
	private int currentItem = 0;// 当前页
	private MypagerAdapter myPagerAdapter;// viewPager适配器
	private List<View> viewList;// viewPager数据源
	/**
	 * Replaced on each successful load together with classAdapter, so the grid position used in
	 * the item click always indexes the list the adapter is showing.
	 */
	private List<IndustryClassInfo> list;// GridView数据源
	private IndustryClassesAdapter classAdapter;// GridView适配器
	private RelativeLayout noNetwork_rl;// 网络不可用提示元素
	private LinearLayout content_ll;// 内容元素
	private TextView update_tv;// 重新加载元素

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {

		back_btn = (ImageView) findViewById(R.id.back_btn);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("行业收款");
		viewPager = (MyViewPager) findViewById(R.id.industry_ads);
		group = (ViewGroup) findViewById(R.id.industry_ads_viewGroup);
		// The three view lookups above must happen before initViewPager, because setPoint adds its
		// dots into group and the listeners attach to these views.
		gridView = (MyGridView) findViewById(R.id.industry_gridviews);
		content_ll = (LinearLayout) findViewById(R.id.industry_content);
		update_tv = (TextView) findViewById(R.id.update_data);
		noNetwork_rl = (RelativeLayout) findViewById(R.id.show_noNetwork);
		initViewPager();
		// setEvent runs before getNetData so the reload listener exists even if the first fetch
		// finds no network.
		setEvent();
		getNetData();
	}

	private void setEvent() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		update_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNetData();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(IndustryReceiveActivity.this,
						IndustryInfoActivity.class);
				// position comes from the grid and matches an index in list because both come from
				// the same message 2.
				intent.putExtra("code", list.get(position).getCode());
				startActivity(intent);
			}
		});
	}

	// 获取网络数据
	private void getNetData() {
		if (isNetworkConnected(IndustryReceiveActivity.this)) {
			// The timeout is queued before the request starts. If no message 2 cancels it within
			// 20000 ms, case 3 closes the progress dialog and shows the poor-network toast.
			handler.sendEmptyMessageDelayed(3, 20000);
			startProgressDialog();
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String sign = MyHttpUtil.getMD5("");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.industry_class)), params);
					// An empty response sends no message, so the progress dialog stays until the
					// timeout message 3 closes it.
					if (!TextUtils.isEmpty(result)) {
						// The parsed list may be null. Case 2 then only stops the progress dialog
						// and leaves the current views as they are.
						handler.obtainMessage(2, JSONParser.getIndustryClasses(result)).sendToTarget();
					}
				}
			});
		} else {
			// Without a network no progress dialog or timeout is started, and case 1 swaps the
			// content area for the no-network panel.
			handler.sendEmptyMessage(1);
		}
	}

	private void initViewPager() {
		viewList = new ArrayList<View>();
		// Only one banner page is built, so setPoint hides the dot row.
		ImageView view = new ImageView(getApplicationContext());
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setLayoutParams(layout);
		view.setImageResource(R.drawable.industry_ad);
		viewList.add(view);
		myPagerAdapter = new MypagerAdapter(viewList);
		viewPager.setAdapter(myPagerAdapter);
		setPoint();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every pass marks the selected dot as on and each other dot as off. For example,
				// position 1 of 3 gives off, on, off.
				for (int i = 0; i < points.length; i++) {
					points[position].setImageResource(R.drawable.img_point_yes);
					if (position != i)
						points[i].setImageResource(R.drawable.img_point_no);
				}
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 设置点
	private void setPoint() {

		// One dot per banner page, with the first dot starting as selected to match the pager's
		// initial page.
		points = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// 15 px of right padding spaces the dots apart.
			imageView.setPadding(0, 0, 15, 0);
			points[i] = imageView;
			if (i == 0)
				points[i].setImageResource(R.drawable.img_point_yes);
			else
				points[i].setImageResource(R.drawable.img_point_no);
			group.addView(points[i]);
		}
		//如果只有一个元素，不显示点
		if(viewList.size() == 1)
			group.setVisibility(View.GONE);
	}

	/**
	 * Runs on the main thread, so the background fetch can only change views by posting one of
	 * these codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				content_ll.setVisibility(View.GONE);
				noNetwork_rl.setVisibility(View.VISIBLE);
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so a late poor-network toast does not follow a
				// successful load.
				removeMessages(3);
				if (msg.obj != null) {
					// The unchecked cast depends on JSONParser.getIndustryClasses returning a
					// List<IndustryClassInfo>.
					list = (List<IndustryClassInfo>) msg.obj;
					content_ll.setVisibility(View.VISIBLE);
					noNetwork_rl.setVisibility(View.GONE);
					classAdapter = new IndustryClassesAdapter(list);
					gridView.setAdapter(classAdapter);
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};
}
