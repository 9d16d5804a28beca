/*
 * Shows a full-screen, swipeable gallery of the image URLs in Constant.imgesList, opening at the
 * page given by the "position" extra. onCreate builds one ImageView page per URL and a row of dot
 * indicators, and each page change moves the selected dot. The static tempFlag is written by the
 * pager's scroll callback and read by the touch listener. A release therefore closes the activity
 * only while the pager rests on a page, not while it is between two.
 */
package com.renrorio.yunqihui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.afinal.utils.BitMapTools;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.MypageAdapter;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.utils.ThreadPoolManager;

import java.util.ArrayList;

public class BigImgActivity extends StsActivity {
	int curPos;
	/**
	 * True while the pager sits exactly on a page (pixel offset 0) and false mid-swipe. Being
	 * static, it is shared by every instance of this activity.
	 */
	static boolean tempFlag = true;
	private ViewPager viewPager;
	ViewGroup group;
	ArrayList<String> imgesList;
	ArrayList<View> viewlist;
	ImageView[] textViews;
	ImageView textView;
	ThreadPoolManager manager;
	private int currentItem = 0;
	boolean islistening = true;
	/**
	 * Message 100 jumps the pager to currentItem, the last page reported by onPageSelected.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				viewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.big_img);
		Constant.context = getApplicationContext();
		getData();
		// Views must be looked up after getData and before initviewpage and setPoint, which use
		// viewPager and group.
		findViewById();
		// With a null or empty list, no pages or dots are built and the pager is left without an
		// adapter.
		if (imgesList != null && imgesList.size() > 0) {
			initviewpage();
			setPoint();
		}
		setListener();
		if (!isNetworkConnected(getApplicationContext())) {
			showToast(getString(R.string.net_work_not_use));
		}
	}
	
	/**
	 * The image list comes from the shared static Constant.imgesList, not from the intent. Only
	 * the start page comes from the intent, and it is 0 when the extra is absent.
	 */
	private void getData(){
		Intent intent = getIntent();
		imgesList= Constant.imgesList;
		if(intent.hasExtra("position")){
			curPos = intent.getIntExtra("position", 0);
		}else{
			curPos = 0;
		}
	}
	
	private void findViewById(){
		viewPager = (ViewPager) findViewById(R.id.big_img_viewPager);
		group = (ViewGroup) findViewById(R.id.home_goods_viewGroup);
	}
	
	private void initviewpage() {
		viewlist = new ArrayList<View>();
		for (int i = 0; i < imgesList.size(); i++) {
			ImageView view = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setClickable(true);

			// A null URL still gets a blank page, so page i keeps matching imgesList index i and
			// dot i.
			if (imgesList.get(i) != null) {
				try {
					// Loads the URL scaled to the screen size, with the loading_detail drawable
					// decoded twice for the two bitmap arguments. Any exception leaves the page
					// blank.
					FinalBitmap.create(this).display(view, imgesList.get(i),getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(),
							BitmapFactory.decodeResource(getResources(),R.drawable.loading_detail, BitMapTools.getInstance().getOpts()),BitmapFactory.decodeResource(getResources(), R.drawable.loading_detail, BitMapTools.getInstance().getOpts()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			view.setLayoutParams(layout);
			viewlist.add(view);
		}

		MypageAdapter adapter = new MypageAdapter(viewlist);
		
		viewPager.setAdapter(adapter);
		// Setting the start page after the adapter makes the viewer open on the tapped image:
		// position 3 shows the fourth URL.
		viewPager.setCurrentItem(curPos);
		textViews = new ImageView[imgesList.size()];

		// The listener reads the textViews field when it is called, so it uses the dot array
		// filled in setPoint, which replaces the empty array created above.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg2 is the pixel offset, which is 0 only when the pager rests on a page.
				if (arg2 == 0) {
					tempFlag = true;
				} else {
					tempFlag = false;
				}
			}
			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < textViews.length; i++) {
					textViews[arg0].setImageResource(R.drawable.radio_sel);
					if (arg0 != i) {
						textViews[i].setImageResource(R.drawable.radio);
					}
				}
				currentItem = arg0;
			}
		});
	}
	
	private void setPoint() {
		textViews = new ImageView[imgesList.size()];
		for (int i = 0; i < imgesList.size(); i++) {
			textView = new ImageView(BigImgActivity.this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, 0, 10, 0);
			textViews[i] = textView;
			if (i == 0) {
				textViews[i].setImageResource(R.drawable.radio_sel);
			} else {
				textViews[i].setImageResource(R.drawable.radio);
			}
			group.addView(textViews[i]);
		}
	}
	
	private void setListener(){
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a tap (release without scrolling) closes the viewer
				if (event.getAction() == MotionEvent.ACTION_UP&&tempFlag) {
					BigImgActivity.this.finish();
				}
				// Returning false lets the pager still receive the touch, so swiping keeps
				// working.
				return false;
			}
		});
	}
	
}
