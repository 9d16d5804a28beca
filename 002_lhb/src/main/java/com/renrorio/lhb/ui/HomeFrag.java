/*
 * Builds the home screen: onCreateView inflates the layout, wires click handlers and fills a
 * three-page image pager whose dot indicators follow the selected page. The login row either opens
 * the login screen or asks to confirm logout, and onResume refreshes its label from the stored
 * login state. Two shortcut tiles set a shared static tab index and then broadcast a tab change.
 * Four others open feature screens, but send the user to the login screen first when no one is
 * logged in.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MypagerAdapter;
import com.renrorio.lhb.constant.Constant;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the login row, the menu icon and the two tab-switching tiles directly; the other four
 * tiles go through clickListener.
 */
public class HomeFrag extends StsFragment implements View.OnClickListener{

	private LinearLayout login;
	private ImageView login_img;
	private TextView login_text;
	private ImageView menu;
	private MyViewPager ads_viewpager;
	private MypagerAdapter myPagerAdapter;
	private List<View> viewList;
	private ViewGroup group;
	/**
	 * Holds one indicator dot per pager page, in the same order as viewList.
	 */
	private ImageView[] points;
	
	private RelativeLayout finance;
	private RelativeLayout industry;
	private RelativeLayout platinumLoan;
	private RelativeLayout transactionRecord;
	private RelativeLayout mall;
	private RelativeLayout recharge;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.activity_home, container,false);
 		login = (LinearLayout) ll.findViewById(R.id.home_login);
 		login_img = (ImageView) ll.findViewById(R.id.home_login_img);
 		login_text = (TextView) ll.findViewById(R.id.home_login_text);
 		menu = (ImageView) ll.findViewById(R.id.home_menu);
 		
 		ads_viewpager = (MyViewPager) ll.findViewById(R.id.home_ads);
		group = (ViewGroup) ll.findViewById(R.id.home_ads_viewGroup);
		
		finance = (RelativeLayout) ll.findViewById(R.id.home_fianace);
		industry = (RelativeLayout) ll.findViewById(R.id.home_industry);
		platinumLoan = (RelativeLayout) ll.findViewById(R.id.home_platinum_loan);
		transactionRecord = (RelativeLayout) ll.findViewById(R.id.home_transaction_record);
		mall = (RelativeLayout) ll.findViewById(R.id.home_mall);
		recharge= (RelativeLayout) ll.findViewById(R.id.home_recharge);
 		
 		login.setOnClickListener(this);
 		menu.setOnClickListener(this);
 		
 		finance.setOnClickListener(this);
 		industry.setOnClickListener(this);
 		// These four tiles need a logged-in user, so they use clickListener, which checks the
 		// login state before opening their screens.
 		platinumLoan.setOnClickListener(clickListener);
 		transactionRecord.setOnClickListener(clickListener);
 		mall.setOnClickListener(clickListener);
 		recharge.setOnClickListener(clickListener);
 		
 		initViewPager();
		return ll;
	}
	
	/**
	 * setPoint must run after viewList is filled, because it sizes the dot array from viewList.
	 */
	private void initViewPager() {
		viewList = new ArrayList<View>();

		// All three ad bitmaps are decoded up front; the loop below indexes this array, so its
		// fixed count of 3 must match the array length.
		Bitmap [] mBitmap = new Bitmap[]{BitmapFactory.decodeResource(getResources(), R.drawable.home_ad1),BitmapFactory.decodeResource(getResources(), R.drawable.home_ad2),BitmapFactory.decodeResource(getResources(), R.drawable.home_ad3)};
		// 先加载3个View
		for (int i = 0; i < 3; i++) {
			ImageView view = new ImageView(getActivity().getApplicationContext());
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);	
			view.setLayoutParams(layout);
			
			view.setImageBitmap(mBitmap[i]);			
			viewList.add(view);
		}
		myPagerAdapter = new MypagerAdapter(viewList);
		ads_viewpager.setAdapter(myPagerAdapter);
		setPoint();
		ads_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Marks the dot at position as selected and resets every other dot; for position 2 of
			// 3, dots 0 and 1 show as unselected and dot 2 as selected.
			public void onPageSelected(int position) {
				for (int i = 0; i < points.length; i++) {
					points[position].setImageResource(R.drawable.img_point_yes);
					if (position != i) {
						points[i].setImageResource(R.drawable.img_point_no);
					}	
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Appends one dot per page to group; dot 0 starts selected to match the pager's initial page
	 * 0, and the right padding of 15 spaces the dots apart.
	 */
	private void setPoint() {
		points = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView point = new ImageView(getActivity());
			point.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			point.setPadding(0, 0, 15, 0);
			points[i] = point;
			if (i == 0) {
				points[i].setImageResource(R.drawable.img_point_yes);
			} else {
				points[i].setImageResource(R.drawable.img_point_no);
			}
			group.addView(points[i]);
		}
		// With a single page there is nothing to switch between, so the indicator row is hidden.
		if(viewList.size()==1){
			group.setVisibility(ViewGroup.GONE);
		}
	}



	@Override
	public void onResume(){
		super.onResume();
	
		// The label is re-read on every resume, so it reflects logins or logouts made on other
		// screens; "注销" means log out and "登录" means log in.
		if(SharedPerferenceUtil.getLoginState(getActivity())){
			login_text.setText("注销");
		}else{
			login_text.setText("登录");
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_login:
			// When a user is already logged in, tapping asks to confirm logout instead of opening
			// the login screen.
			if(SharedPerferenceUtil.getLoginState(getActivity())){
				loginAlertDialog();
				
			}else{
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.home_menu:
			intent.setClass(getActivity(), YqhAdActivity.class);
			startActivity(intent);
			break;
			
		case R.id.home_fianace:
			// Constant.tabIndext is set before the broadcast goes out, so the value is in place
			// when any receiver handles it; 1 is used for finance and 2 for industry.
			intent.setAction("tabChnaged");
			Constant.tabIndext = 1;
			getActivity().sendBroadcast(intent);
			break;
		case R.id.home_industry:
			intent.setAction("tabChnaged");
			Constant.tabIndext = 2;
			getActivity().sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Fills the intent for the tapped tile, then either starts it or, when not logged in,
			// retargets it to LoginActivity with the tile's request code (102–104).
			boolean isLogin = SharedPerferenceUtil.getLoginState(getActivity());
			int requestCode = 0;
			Intent intent = new Intent();
			
			switch(v.getId()){
				
				case R.id.home_platinum_loan:
					
					// When offline, this shows a toast and returns before anything is launched,
					// including the login screen; requestCode stays 0 for this tile.
					if(isNetworkConnected(getActivity())){
						intent.setClass(getActivity(), CoinShowWebActivity.class);
						intent.putExtra("from", 4);
					}else{
						showToast("网络不可用，请检查网络");
						return;
					}
					
					break;
				case R.id.home_transaction_record:
					intent.setClass(getActivity(), TransactionRecordActivity.class);
					requestCode = 102;
					break;
				case R.id.home_mall:
					intent.setClass(getActivity(), MallHomeFrag.class);
					requestCode = 103;
					break;
				case R.id.home_recharge:
					intent.setClass(getActivity(), RechargeActivity.class);
					requestCode = 104;
					break;
			}
			if(isLogin){
				startActivity(intent);
			}else{
				intent.setClass(getActivity(), LoginActivity.class);
				// The screen is started through the host activity, so the result comes back to
				// that activity's onActivityResult under the tile's request code.
				getActivity().startActivityForResult(intent, requestCode);
			}
		}
		
	};

	
	//弹出提示对话框
	public void loginAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("确认是否注销？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming clears the stored login flag and resets the label here, because
				// closing the dialog does not trigger onResume.
				SharedPerferenceUtil.setLoginState(getActivity(), false);
				login_text.setText("登录");
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
}
