/*
 * Shows the image URLs from the intent extra "imgList" as full-screen pages of a ViewFlipper,
 * starting at the index in "position". onCreate builds the flipper and fills it with one ImageView
 * per URL, loaded through FinalBitmap. It then routes touches to a GestureDetector whose onFling
 * turns pages on horizontal swipes. Any touch stops automatic paging for good, and a click closes
 * the screen.
 */
package com.renrorio.yunqihui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;

import java.util.ArrayList;

public class ShowImagesActivity extends Activity implements GestureDetector.OnGestureListener {

	private GestureDetector gestureDetector = null;
	private ViewFlipper viewFlipper = null;
	private Activity mActivity = null;
	/**
	 * Horizontal distance in pixels that a fling must cover to change page; AUTO_SLIDE_TIME is in
	 * seconds.
	 */
	private static final int SLIDE_RANGE = 100;
	private static final int AUTO_SLIDE_TIME = 5;
	/**
	 * Page count, used by onFling to stop at the last page.
	 */
	private int mFiSize = 0;
	ArrayList<String> imgesList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filpper_layout);
		initView();
		// 初始化图片
		initImg();
		// initView set the page before any ImageView existed, so this call after initImg is the
		// one that selects the starting image.
		viewFlipper.setDisplayedChild(getIntent().getIntExtra("position", 0));
		// 设置事件
		setEvent();
	}

	private void initView() {
		Intent intent = getIntent();
		// Precondition: the intent carries "imgList" as an ArrayList of URL strings.
		imgesList = (ArrayList<String>) intent.getExtras().get("imgList");
		mFiSize = imgesList.size();
		int curPos = intent.getIntExtra("position", 0);
		Log.i("wowo", "x" + curPos);
		mActivity = this;
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		gestureDetector = new GestureDetector(this);
		// 从第几页开始启动
		viewFlipper.setDisplayedChild(curPos);
		// 设置自动切换的时间
		viewFlipper.setFlipInterval(AUTO_SLIDE_TIME * 1000);
		// Automatic paging every 5000 ms starts only when the flipper is set to auto start and is
		// not already flipping.
		if (viewFlipper.isAutoStart() && !viewFlipper.isFlipping()) {
			viewFlipper.startFlipping();
		}
	}

	private void initImg() {
		for (int i = 0; i < imgesList.size(); i++) {
			ImageView imageView = new ImageView(this);
			// 加载图片
			if (imgesList.get(i) != null) {
				FinalBitmap.create(getApplicationContext()).display(imageView,
						imgesList.get(i));
			}
			viewFlipper.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 停止自动的轮播
		viewFlipper.stopFlipping();
		// 设置自动播放为false
		viewFlipper.setAutoStart(false);
		// A touch stops and disables automatic paging before the detector sees it.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean change = false;
		// 向右滑动，显示上一张
		if (e2.getX() - e1.getX() > SLIDE_RANGE) {
			// On the first page a right swipe only stops paging and returns false, as a left swipe
			// does on the last page.
			if (viewFlipper.getDisplayedChild() == 0) {
				viewFlipper.stopFlipping();
			} else {
				Animation rInAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.in_leftright);
				Animation rOutAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.out_leftright);
				viewFlipper.setInAnimation(rInAnim);
				viewFlipper.setOutAnimation(rOutAnim);
				viewFlipper.showPrevious();
				change = true;
			}
			// 向左滑动，显示下一张
		} else if (e2.getX() - e1.getX() < -SLIDE_RANGE) {
			if (viewFlipper.getDisplayedChild() == mFiSize - 1) {
				viewFlipper.stopFlipping();
			} else {
				Animation lInAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.in_rightleft);
				Animation lOutAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.out_rightleft);
				viewFlipper.setInAnimation(lInAnim);
				viewFlipper.setOutAnimation(lOutAnim);
				viewFlipper.showNext();
				change = true;
			}
		} else {
			// Moves within 100 px either way are reported as handled without turning the page.
			change = true;
		}

		return change;
	}

	public void setEvent() {
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Forwarding lets the flipper's touches reach the gesture detector, because the
				// activity's onTouchEvent receives only touches that no view consumed.
				return ShowImagesActivity.this.onTouchEvent(event);
			}
		});
		viewFlipper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
