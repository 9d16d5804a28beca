/*
 * Builds the home tab: it inflates the layout, wires the buttons, and shows a pager of three
 * bundled ad images with dot indicators. The four top buttons go to onClick. The user button
 * either offers logout or opens login, and the mall and finance buttons set Constant.tabIndext and
 * then broadcast "tabChnaged" for a receiver elsewhere to switch tabs. The service buttons share
 * clickListener, which picks a target activity and a request code. Logged-in users open the target
 * directly, while others are sent to LoginActivity through the host activity with that code.
 * onCreateView must call init first, because the later steps use the pager and dot container it
 * looks up.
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

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MypagerAdapter;
import com.renrorio.lhb.constant.Constant;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AlertHomeFrag extends StsFragment implements View.OnClickListener {
	
	private LinearLayout parent;	//根布局
	private MyViewPager ads_viewpager;	//广告viewpager
	private MypagerAdapter myPagerAdapter;
	private List<View> viewList; 
	private ViewGroup group;	//小圆点的 容器
	/**
	 * Holds one dot per ad page, and the array index equals the pager position. It is filled in
	 * setPoint.
	 */
	private ImageView points[];	//小圆点

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the system attaches it
		// to container.
		parent = (LinearLayout) inflater.inflate(R.layout.frag_home, container,false);
		init();
		setEvent();
		initViewPager();
		return parent;
	}
	
	private void init(){
		ads_viewpager = (MyViewPager) parent.findViewById(R.id.alert_home_ads);
		group = (ViewGroup) parent.findViewById(R.id.alert_home_ads_viewGroup);
	}
	
	private void setEvent(){
		parent.findViewById(R.id.alert_home_user).setOnClickListener(this);//用户中心
		parent.findViewById(R.id.alert_home_friend).setOnClickListener(this);//邀请好友
		parent.findViewById(R.id.alert_home_mall).setOnClickListener(this);//乐购商城
		parent.findViewById(R.id.alert_home_finace).setOnClickListener(this);//理财聚合
		//----------各种全用统一的处理事件---------
		parent.findViewById(R.id.alert_home_receive).setOnClickListener(clickListener);
		parent.findViewById(R.id.alert_home_pay).setOnClickListener(clickListener);
		parent.findViewById(R.id.alert_home_security).setOnClickListener(clickListener);
		parent.findViewById(R.id.alert_home_record).setOnClickListener(clickListener);
		parent.findViewById(R.id.alert_home_action).setOnClickListener(clickListener);
		parent.findViewById(R.id.alert_home_industry).setOnClickListener(clickListener);
		parent.findViewById(R.id.alert_home_entertainment).setOnClickListener(clickListener);
		parent.findViewById(R.id.alert_home_recharge).setOnClickListener(clickListener);
	}
	//设置广告
	private void initViewPager(){
		viewList = new ArrayList<View>();
		// All three drawables are decoded up front, and the array length alone decides how many
		// pages and dots exist.
		Bitmap[] bitmap= {
				BitmapFactory.decodeResource(getResources(), R.drawable.home_ad1),
				BitmapFactory.decodeResource(getResources(), R.drawable.home_ad2),
				BitmapFactory.decodeResource(getResources(), R.drawable.home_ad3),
		};
		int count = bitmap.length;
		for (int i = 0; i < count; i++) {
			// Each page image fills the pager, and CENTER_CROP crops whatever overflows rather
			// than letterboxing it.
			ImageView imageView = new ImageView(getActivity().getApplicationContext());
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(layout);
			imageView.setImageBitmap(bitmap[i]);
			viewList.add(imageView);
		}
			
		myPagerAdapter = new MypagerAdapter(viewList);
		ads_viewpager.setAdapter(myPagerAdapter);
		
		// setPoint must run after viewList is filled, since it sizes the dots from
		// viewList.size(). It also runs before the listener is set, so points exists when
		// onPageSelected first fires.
		setPoint();
		ads_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The selected page's dot is lit and every other dot is reset. For example,
				// position 2 of 3 leaves dots 0 and 1 normal and dot 2 selected.
				for (int i = 0; i < points.length; i++) {
					points[position].setImageResource(R.drawable.alert_point_selected);
					if (position != i) {
						points[i].setImageResource(R.drawable.alert_point_normal);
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
	
	//添加小圆点
	private void setPoint(){
		points = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			//配置LayoutParams
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			imageView.setLayoutParams(layoutParams);
			// The 15-pixel right padding is the only spacing between neighbouring dots.
			imageView.setPadding(0, 0, 15, 0);
			points[i] = imageView;
			//设置当前页面对应的小圆点
			if (i==0) {
				points[i].setImageResource(R.drawable.alert_point_selected);
			}else {
				points[i].setImageResource(R.drawable.alert_point_normal);
			}
			group.addView(points[i]);
		}
		// With the three images here this branch is not taken; it only applies when exactly one
		// page exists.
		if (viewList.size()==1) {	//如果点只有一个，则隐藏小圆点
			group.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.alert_home_user:
			// A logged-in user gets the logout prompt rather than a user screen.
			if (SharedPerferenceUtil.getLoginState(getActivity())) {	//已登录
				loginAlertDialog();
			}else {	//未登录
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.alert_home_friend:	//邀请好友
			intent.setClass(getActivity(), YqhAdActivity.class);
			startActivity(intent);
			break;
		case R.id.alert_home_mall:	//乐购商城
			// tabIndext is set before the broadcast so the receiver reads the new index: 2 for the
			// mall and 1 for finance. The action text must match the receiver's filter exactly.
			intent.setAction("tabChnaged");
			Constant.tabIndext = 2;
			getActivity().sendBroadcast(intent);
			break;
		case R.id.alert_home_finace:	//理财聚合
			intent.setAction("tabChnaged");
			Constant.tabIndext = 1;
			getActivity().sendBroadcast(intent);
		default:
			break;
		}
	}
	
	
	//各种点击事件的处理
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean isLogin = SharedPerferenceUtil.getLoginState(getActivity());
			Intent intent = new Intent();
			// An id not listed below leaves the code at 0 and the intent without a target.
			int requestCode = 0;
			switch (v.getId()) {
			case R.id.alert_home_pay:
				intent.setClass(getActivity(), CaptureActivity.class);
				requestCode = 101;
				break;
			case R.id.alert_home_receive:
				intent.setClass(getActivity(), OffLineReceiveActivity.class);
				requestCode = 102;
				break;
			case R.id.alert_home_security:
				intent.setClass(getActivity(), NeedtitleWebActivity.class);
				intent.putExtra("from", 0);
				requestCode = 108;
				break;
			case R.id.alert_home_record:
				intent.setClass(getActivity(), TransactionRecordActivity.class);
				requestCode = 103;
				break;
			case R.id.alert_home_action:
				intent.setClass(getActivity(), CoinShowWebActivity.class);
				intent.putExtra("from", 4);
				requestCode = 104;
				break;
			case R.id.alert_home_industry:
				intent.setClass(getActivity(), IndustryReceiveActivity.class);
				requestCode = 105;
				break;
			case R.id.alert_home_entertainment:
				intent.setClass(getActivity(), EntertainmentActivity.class);
				requestCode = 106;
				break;
			case R.id.alert_home_recharge:
				intent.setClass(getActivity(), RechargeActivity.class);
				requestCode = 107;
				break;
			default:
				break;
			}
			//判断是否登录，然后跳转activity
			if (isLogin) {
				startActivity(intent);
			}else {
				// The chosen target class is replaced, so only requestCode tells the host which
				// button was pressed. For example, tapping recharge while logged out starts login
				// with code 107, and scan-to-pay uses 101.
				intent.setClass(getActivity(), LoginActivity.class);
				//由宿主Activity接收登录结果
				getActivity().startActivityForResult(intent, requestCode);
			}
			
		}
	};

	/**
	 * Confirming only sets the stored login flag to false; nothing else on screen is changed here.
	 * Declining just dismisses the dialog.
	 */
	public void loginAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("确认是否注销？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPerferenceUtil.setLoginState(getActivity(), false);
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
