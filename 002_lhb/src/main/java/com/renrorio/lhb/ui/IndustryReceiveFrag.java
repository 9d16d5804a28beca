/*
 * Shows a grid of industry categories beneath an advertisement pager and loads the categories from
 * a server on a background task. getNetData either posts a no-network message at once or starts
 * the request along with a 20-second timeout message. Results come back through a Handler that
 * switches between the content area and a no-network panel and installs a fresh grid adapter.
 * Tapping a category opens IndustryInfoActivity with that category's code, and tapping the update
 * text reloads. The pager holds a single fixed image, and indicator dots follow the selected page.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class IndustryReceiveFrag extends StsFragment {

	private MyViewPager viewPager;

	private ViewGroup group;

	private List<View> viewList;
	private MypagerAdapter myPagerAdapter;

	private ImageView[] points;
	private int currentItem = 0;

	private MyGridView gridView;
	private TextView update_tv;

	private LinearLayout content_ll;
	private RelativeLayout noNetwork_rl;

	private List<IndustryClassInfo> list;
	private IndustryClassesAdapter classAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.activity_industry, container, false);

		// init finds every view first, because the pager setup, the listeners and the Handler
		// messages triggered by getNetData all use those fields.
		init(ll);

		return ll;
	}

	private void init(LinearLayout ll) {
		viewPager = (MyViewPager) ll.findViewById(R.id.industry_ads);
		group = (ViewGroup) ll.findViewById(R.id.industry_ads_viewGroup);
		gridView = (MyGridView) ll.findViewById(R.id.industry_gridviews);

		content_ll = (LinearLayout) ll.findViewById(R.id.industry_content);
		update_tv = (TextView) ll.findViewById(R.id.update_data);
		noNetwork_rl = (RelativeLayout) ll.findViewById(R.id.show_noNetwork);

		initViewPager();

		setEvent();

		getNetData();
	}

	private void setEvent() {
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
				Intent intent = new Intent(getActivity(),
						IndustryInfoActivity.class);
				// Grid items exist only after case 2 installs an adapter built from list, so list
				// is filled whenever a click can happen.
				intent.putExtra("code", list.get(position).getCode());
				startActivity(intent);
			}
		});
	}

	private void getNetData() {
		if (isNetworkConnected(getActivity())) {
			// 20秒内未取到数据则提示网络不给力
			handler.sendEmptyMessageDelayed(3, 20000);
			startProgressDialog();
			// The request URL is the server address resource followed by the category path
			// resource.
			final String url = getString(R.string.ip).concat(getString(R.string.industry_class));
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// The request carries only a sign parameter, computed by MyHttpUtil.getMD5
					// from an empty string.
					String sign = MyHttpUtil.getMD5("");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(result)) {
						// Parsing runs on the worker thread, and the parsed list, possibly null,
						// travels as msg.obj, so the UI is touched only in handleMessage.
						handler.obtainMessage(2, JSONParser.getIndustryClasses(result)).sendToTarget();
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The what codes are 1 for no network, 2 for a response that arrived and 3 for the
			// 20-second timeout.
			switch (msg.what) {
			case 1:
				// No progress dialog is closed here because message 1 is sent only on the path
				// that never opened one.
				content_ll.setVisibility(View.GONE);
				noNetwork_rl.setVisibility(View.VISIBLE);
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				// A null parse result still closes the dialog and cancels the timeout, but leaves
				// the previous list and the visible panel as they were.
				if (msg.obj != null) {
					IndustryReceiveFrag.this.list = (List<IndustryClassInfo>) msg.obj;
					content_ll.setVisibility(View.VISIBLE);
					noNetwork_rl.setVisibility(View.GONE);
					// Each successful load builds a new adapter from the new list instead of
					// updating the old one.
					classAdapter = new IndustryClassesAdapter(
							IndustryReceiveFrag.this.list);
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

	private void initViewPager() {
		viewList = new ArrayList<View>();
		ImageView view = new ImageView(getActivity().getApplicationContext());
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setLayoutParams(layout);
		view.setImageResource(R.drawable.industry_ad);
		viewList.add(view);

		myPagerAdapter = new MypagerAdapter(viewList);
		viewPager.setAdapter(myPagerAdapter);
		setPoint();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The selected dot is set and every other dot is cleared. For example, with three
				// dots and page 1 selected, dot 1 shows img_point_yes and dots 0 and 2 show
				// img_point_no.
				for (int i = 0; i < points.length; i++) {
					points[arg0].setImageResource(R.drawable.img_point_yes);
					if (arg0 != i) {
						points[i].setImageResource(R.drawable.img_point_no);
					}
				}
				currentItem = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setPoint() {
		// One dot is created per page, and the first dot starts as selected to match page 0.
		points = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView point = new ImageView(getActivity());
			point.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// A 15 px right padding spaces the dots apart.
			point.setPadding(0, 0, 15, 0);
			points[i] = point;
			if (i == 0) {// 默认选中第一张图片
				points[i].setImageResource(R.drawable.img_point_yes);
			} else {
				points[i].setImageResource(R.drawable.img_point_no);
			}
			group.addView(points[i]);
		}
		// With only one page the indicator row is hidden. initViewPager always adds exactly one
		// page, so the dots are never shown.
		if (viewList.size() == 1) {
			group.setVisibility(View.GONE);
		}
	}

}
