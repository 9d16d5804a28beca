/*
 * Shows a three-page image pager with a row of three indicator dots, and leads to HomeActivity
 * either through the jump button or by a leftward fling on the last page. Page changes move the
 * selected dot and set isLast. The pager's touch listener feeds events to the GestureDetector only
 * while isLast is true, and onFling then decides whether to start HomeActivity. The gesture
 * detector is a field initializer, so it exists before onCreate installs the listener that uses
 * it.
 */
package com.renrorio.yunqihui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.MypageAdapter;
import com.renrorio.yunqihui.constant.Constant;

import java.util.ArrayList;

public class AdActivity extends StsActivity implements GestureDetector.OnGestureListener{
	ViewPager ad_viewpager_id;
	ViewGroup group;
	/**
	 * True only while the third page (index 2) is selected; it gates gesture handling.
	 */
	boolean isLast;
    int total;
    ImageView textView;
    ArrayList<View> viewlist;
    ImageView jump;
    ImageView[] textViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		Constant.context=this.getApplicationContext();
		group=(ViewGroup) findViewById(R.id.viewGroup);
		jump=(ImageView) findViewById(R.id.imageView_jump);
		ad_viewpager_id=(ViewPager) findViewById(R.id.ad_viewpager_id);
		// Pages are built before the dots, but onPageSelected, which indexes textViews, only runs
		// on a later page change, by which time setPoint has filled the array.
		initviewpage();
		setPoint();
		ad_viewpager_id.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false on the earlier pages leaves the touch to the ViewPager for
				// normal swiping.
				if(isLast){
					return gestureDetector.onTouchEvent(arg1);
				}else{
					return false;
				}
			}
		});
		jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AdActivity.this,HomeActivity.class));
			}
		});
	}
	private void setPoint() {
		// 创建页面指示点
		textViews=new ImageView[3];
		for (int i = 0; i < 3; i++) {
			textView=new ImageView(this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The 8 px right padding spaces the dots apart.
			textView.setPadding(0, 0, 8, 0);
			textViews[i]=textView;
			if(i==0){
				textViews[i].setImageResource(R.drawable.radio_sel);
			}else{
				textViews[i].setImageResource(R.drawable.radio);
			}
			group.addView(textViews[i]);
		}
	}
	private void initviewpage(){
		viewlist=new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			ImageView view=new ImageView(getApplicationContext());
			ViewGroup.LayoutParams layout=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// FIT_XY stretches each ad image to fill the page, ignoring its aspect ratio.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(layout);
			if (i==0) {
				view.setImageResource(R.drawable.ad_1);
			}else if (i==1) {
				view.setImageResource(R.drawable.ad_2);
			}else if (i==2) {
				view.setImageResource(R.drawable.ad_3);
			}
			viewlist.add(view);
		}
		final MypageAdapter adapter=new MypageAdapter(viewlist);
		ad_viewpager_id.setAdapter(adapter);
		ad_viewpager_id.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Marks the dot for the selected page and resets every other one; e.g. selecting
				// page 1 leaves the dots unselected, selected, unselected.
				for(int i=0;i<textViews.length;i++){
					textViews[arg0].setImageResource(R.drawable.radio_sel);
					if(arg0!=i){
						textViews[i].setImageResource(R.drawable.radio);
					}
				}
				// Only the last page, index 2, enables the swipe into the home screen.
				if (arg0==2) {
					isLast=true;
					total=arg0;
				    Log.i("wowo", "1"+isLast);					
				}
				else{
					isLast=false;
				    Log.i("wowo", "2"+isLast);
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
	 * 手势识别 
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);

	@Override
	public boolean onDown(MotionEvent e) {
	    // Reporting the down event as handled lets the detector go on to recognize a fling.
	    return true;
	}
	/**
	 * 在最后一页向左滑动时进入首页
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// A fling counts as leftward when the finger ends more than 40 px left of where it
		// started; e.g. from x=300 to x=200 is 100 px, so on the last page HomeActivity starts. A
		// rightward move of more than 40 px returns false instead.
		if (e1.getX() - e2.getX() > 40&&isLast)
	    {
			startActivity(new Intent(AdActivity.this,HomeActivity.class));
		
	    }
	    else if (e2.getX() - e1.getX() > 40) 
	    {
	    	return false;
	    }
	    return true;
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
