/*
 * Shows three guide pages in a ViewPager and closes itself four seconds after the user settles on
 * the last page. onCreate first records the guide as seen through
 * SharedPerferenceUtil.setAdsState, then builds the pages. onPageScrolled starts and cancels the
 * close timer. The third page can cancel the timer through listener before it closes the screen
 * itself.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.ViewPagerAdapter;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuidActivity extends FragmentActivity {
	private ViewPager ad_viewpager;
	/**
	 * Keeps jump() from starting a second timer while the last page keeps reporting scroll events.
	 */
	private boolean isJump = false;
	private int prePos;
	private ArrayList<Fragment> list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ads);
		SharedPerferenceUtil.setAdsState(this, true);
		initView();
	}

	private void initView() {
		ad_viewpager = (ViewPager) findViewById(R.id.ad_viewpager);
		initviewpage();
	}

	private void initviewpage() {

		list = new ArrayList<Fragment>();
		GuideOneFrag fragOne = new GuideOneFrag();
		GuideTwoFrag fragTwo = new GuideTwoFrag();
		GuideThreeFrag fragThree = new GuideThreeFrag();
		fragThree.setListener(listener);
		list.add(fragOne);
		list.add(fragTwo);
		list.add(fragThree);

		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), list);
		ad_viewpager.setAdapter(vpAdapter);
		ad_viewpager.setCurrentItem(0); // 设置开始页为第1页
		if (list.size() == 1) {
			jump();
		}

		ad_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.i("Tag", "onPageSelected------arg0==" + arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.i("Tag", "arg0==" + arg0 + "   arg1==" + arg1
						+ "   arg2==" + arg2);
				// settled on the last page: close the guide after a delay
				if (arg0 == 2 && arg2 == 0 && !isJump) {
					// Position 2 with a zero pixel offset means the pager is resting on the third
					// page.
					prePos = 2;
					isJump = true;
					jump();
				} else if (timer != null && arg0 == 1 && prePos == 2) {
					// Once the last page has been reached, dragging back reports position 1; this
					// cancels the timer and clears isJump, so returning to the last page starts a
					// new timer.
					isJump = false;
					timer.cancel();
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.i("Tag", "onPageScrollStateChanged------arg0==" + arg0);
			}
		});

	}

	private Timer timer;
	/**
	 * Lets the third page stop a pending auto-close before it finishes the activity itself, so the
	 * timer task does not call finish again.
	 */
	private GuideThreeFrag.CanceJumpLister listener = new GuideThreeFrag.CanceJumpLister() {
		@Override
		public void cancelJump() {
			if (timer != null) {
				timer.cancel();
			}
		}
	};

	/**
	 * Each call replaces timer with a new one whose task calls finish() on the timer thread after
	 * 4000 ms.
	 */
	private void jump() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				finish();
			}
		};
		timer.schedule(task, 4000);
	}

}
