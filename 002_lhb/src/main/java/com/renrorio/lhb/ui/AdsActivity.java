/*
 * Shows a full-screen, swipeable series of three advertisement images and closes itself shortly
 * after the user reaches the last one. The images are decoded from resources, wrapped in
 * ImageViews and given to a pager adapter. A page-change listener watches scrolling and asks a
 * Handler on this activity to finish it after a delay. On creation the activity also records in
 * shared preferences that the ads were shown.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MypagerAdapter;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AdsActivity extends Activity {
	private int currentItem = 0;

	// 定义ViewPager对象
	private ViewPager vp;
	// 定义ViewPager适配器
	private MypagerAdapter myPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ads);
		vp = (ViewPager) findViewById(R.id.ad_viewpager_id);

		Init();

		// The flag is written during creation, so it is already set even if the user leaves before
		// the last page.
		SharedPerferenceUtil.setAdsState(this, true);

	}

	// 初始化，把需要显示的内容添加到ViewPager中
	private void Init() {
		List<View> viewList = new ArrayList<View>();
		// All three bitmaps are decoded up front on the main thread before the pager is built.
		final Bitmap[] bitmaps = {
				BitmapFactory.decodeResource(getResources(), R.drawable.ad1),
				BitmapFactory.decodeResource(getResources(), R.drawable.ad2),
				BitmapFactory.decodeResource(getResources(), R.drawable.ad3), };

		for (int i = 0; i < bitmaps.length; i++) {
			ImageView view = new ImageView(this);
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// CENTER_CROP fills the whole page while keeping the aspect ratio, cropping whatever
			// overflows.
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(layout);
			view.setImageBitmap(bitmaps[i]);
			viewList.add(view);
		}

		myPagerAdapter = new MypagerAdapter(viewList);
		vp.setAdapter(myPagerAdapter);
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// ViewPager中的组件的监听事件
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			currentItem = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 滑到最后一页后延时关闭
			if (arg0 == 2) {
				if (arg2 != 1) {
					handler.sendEmptyMessageDelayed(1, 1 * 1000);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	// 收到消息时关闭页面的Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what code, ends the activity.
			finish();
		}

	};

}
