/*
 * Shows one industry's page: an ad carousel at the top, a tabbed app list (recommended, hot, all)
 * that loads ten items per pull, a child-category picker, and a follow toggle kept in a local
 * database. Network work is handed to ThreadPoolManager as tasks; each task posts message code
 * 100, 200, 300 or 400 to the handler, which builds views and adapters. The app list lives in the
 * static Constant.apkslist and is paged with the fields count, type and moreoid. Two broadcast
 * receivers are registered in onCreate and unregistered in onDestroy; both rebuild the list
 * adapter when downloads report progress or a notification is removed.
 */
package com.renrorio.yunqihui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.afinal.utils.BitMapTools;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.APKListAdapter;
import com.renrorio.yunqihui.adapter.IndustryChildListAdapter;
import com.renrorio.yunqihui.adapter.MypageAdapter;
import com.renrorio.yunqihui.bean.AdBean;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.bean.IndusBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.db.SqliteDBAttentionHelper;
import com.renrorio.yunqihui.pulltoloadmore.PullToRefreshView;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.utils.Utils;
import com.renrorio.yunqihui.views.CusGroupListView;
import com.renrorio.yunqihui.views.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行业首页页面
 */
public class IndustryActivity extends StsActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener ,View.OnTouchListener ,GestureDetector.OnGestureListener{
	/**
	 * Holds the indicator dots; setPoint adds one per ad and shows the group only when there is
	 * more than one.
	 */
	ViewGroup group;
	TextView indus_bottomname_tvid,indus_titletvid,recommend_tvid,hot_tvid,all_tvid;
	LinearLayout indus_bottomllayid,indus_backivid,recommend_llayid,hot_llayid,all_llayid;
	/**
	 * pointViews is rebuilt by setPoint with one dot per entry of adBeanslist and is read by the
	 * page listener.
	 */
	ImageView attention_ivid,pointView,pointViews[];
	View recommend_viewid,hot_viewid,all_viewid;
	/**
	 * Replaced inside the ad task in getNetData and read on the handler side when message 100
	 * arrives.
	 */
	ArrayList<AdBean> adBeanslist=new ArrayList<AdBean>();
	MyViewPager indusadimg_viewpager;
	/**
	 * indusid stays null when the starting intent has no "indusid" extra; the ad request,
	 * attention toggle and title then fall back to empty or default states.
	 */
	String indusid,indusname,indusicon;
	PullToRefreshView mPullToRefreshView;
	ThreadPoolManager manager;
	CusGroupListView  apklist_lvid,induslist_lvid;
	APKListAdapter adapter;
	IndustryChildListAdapter childadapter;
	SqliteDBAttentionHelper helper;
	SqliteDBApkHelper apkhelper;
	/**
	 * Sent as the request's "type" field: selectIndustryCategory sets "2" for the recommend tab,
	 * "1" for the hot tab and "" for the all tab.
	 */
	String type="2";
	/**
	 * Counts the pages of ten already held in Constant.apkslist for the current tab;
	 * selectIndustryCategory resets it to 0, and messages 200 and 300 raise it by one.
	 */
	int count=0;
	/**
	 * Label of the selected tab; selectIndustryCategory compares it with the three tab texts, and
	 * a value matching none of them changes nothing.
	 */
	String selecttype="推荐应用";
	RelativeLayout indus_all_bottomrlayid;
	MyProgressBroadcastReceiver receiver;
	RemoveRec removeRec;
	ArrayList<IndusBean>  induschildlist=new ArrayList<IndusBean>();
	/**
	 * Position chosen in the child category list; message 400 uses it to restore the highlight
	 * when the list is shown again.
	 */
	int selectindex=0;
	/**
	 * Id used by footer paging: the industry id, or the id of the child category picked in
	 * induslist_lvid.
	 */
	String moreoid;
	/**
	 * Created on the main thread as a field, so every case below runs on the main thread and may
	 * touch views.
	 */
	Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示广告图轮播
			case 100:
				// The list may be null if parsing returned nothing; then a single placeholder page
				// is shown instead of the ads.
				if (adBeanslist != null && adBeanslist.size() > 0) {
					initViewPages();
					setPoint();
				} else {
					initNoImgViewPages();
					showToast(getString(R.string.data_no_ad));
				}
				indusadimg_viewpager.requestFocus();
				// Each case ends the progress dialog so that a result or an empty answer both
				// close it.
				stopProgressDialog();
				break;
			case 200:
				if (Constant.apkslist != null && Constant.apkslist.size() > 0) {
					apklist_lvid.setVisibility(View.VISIBLE);
					// First page of a tab: a new adapter over Constant.apkslist, scrolled to the
					// top, and count moves from 0 to 1.
					adapter = new APKListAdapter(IndustryActivity.this, Constant.apkslist, apkhelper, type);
					apklist_lvid.setAdapter(adapter);
					apklist_lvid.setSelection(0);
					count++;
				}else{
					showToast(getString(R.string.data_no));
				}
				stopProgressDialog();
				break;
			case 300:
				if (msg.obj == null) {
					// A failed request leaves count as it is, so the next pull asks for the same
					// page again.
					mPullToRefreshView.onFooterRefreshComplete();
					showToast(getString(R.string.net_work_not_use));
					break;
				}
				// The page from getMoreApkNetData is appended on the main thread, so the list only
				// grows here.
				Constant.apkslist.addAll((List<ApkBean>) msg.obj);
				if (Constant.apkslist != null && Constant.apkslist.size() > 0) {
					adapter = new APKListAdapter(IndustryActivity.this, Constant.apkslist, apkhelper, type);
					apklist_lvid.setAdapter(adapter);
					// Keeps the first new row in view; e.g. count is 1 after the first page, the
					// list now holds 20 items, and row 10 is selected before count becomes 2.
					apklist_lvid.setSelection(count*10);
					count++;
					// The footer is closed 500 ms later, after the new adapter has been set.
					mPullToRefreshView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mPullToRefreshView.onFooterRefreshComplete();
							
						}
					}, 500);
				}else{
					showToast(getString(R.string.data_no));
				}
				stopProgressDialog();
				break;
				case 400:
					// Shows the child categories fetched by getChildListNetData, restores the last
					// chosen row and slides the panel in.
					if (induschildlist != null && induschildlist.size() > 0) {
						apklist_lvid.setVisibility(View.VISIBLE);
						adapter = new APKListAdapter(IndustryActivity.this, Constant.apkslist, apkhelper, type);
						apklist_lvid.setAdapter(adapter);
						induslist_lvid.setAdapter(childadapter=new IndustryChildListAdapter(IndustryActivity.this, induschildlist));
						indus_all_bottomrlayid.startAnimation(AnimationUtils.loadAnimation(IndustryActivity.this, R.anim.indus_down));
						childadapter.changeSelectedPosition(selectindex);
						indus_all_bottomrlayid.setVisibility(View.VISIBLE);
					}else{
						showToast(getString(R.string.data_no_induscategory));
					}
					stopProgressDialog();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the database helpers and intent data are needed by initBaseView, and
		// views must be looked up before anything reads or changes them.
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.activity_industryhome);
		helper = new SqliteDBAttentionHelper(getApplicationContext());
		apkhelper = new SqliteDBApkHelper(getApplicationContext());
		getIntentData();
		findViewById();
		initBaseView();
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			getNetData();
		} else {
			showToast(getString(R.string.net_work_not_use));
		}
		// Loads the first page of the tab named by selecttype, which sets type and count before
		// any footer paging.
		selectIndustryCategory();
		initListener();
		receiver=new MyProgressBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(Constant.ACTION_SENDPROGRESS));
		removeRec=new RemoveRec();
		registerReceiver(removeRec, new IntentFilter(Constant.ACTION_REMOVENOTIFY));
	}
	/**
	 * Reads the industry id, name and icon from the intent; moreoid starts as the industry id so
	 * paging uses it until a child category is picked.
	 */
	private void getIntentData() {
		Intent in=getIntent();
		if(in.hasExtra("indusid")){
			indusid=in.getStringExtra("indusid");
			moreoid=indusid;
			try {
				indusname=in.getStringExtra("indusname");
				indusicon=in.getStringExtra("indusicon");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds one carousel page per ad that has a bean and an image URL, each showing the image
	 * cropped to fill and opening the ad on tap; changing pages moves the highlighted dot and the
	 * caption.
	 */
	@SuppressWarnings("deprecation")
	protected void initViewPages() {
		// 限制ViewPager的高度为屏幕高度的五分之二
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight() * 2 / 5);
		indusadimg_viewpager.setLayoutParams(params);
		List<View> views = new ArrayList<View>();
		ImageView imageView;
		// 图片宽高均为包裹内容
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		for (int i = 0; i < adBeanslist.size(); i++) {
			if (adBeanslist.get(i) != null && adBeanslist.get(i).getImg() != null) {
				imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try {
					// FinalBitmap is asked to show the image URL at the screen width and a height
					// of 160; a failure is only logged and the empty page is still added.
					FinalBitmap.create(getApplicationContext()).display(imageView, adBeanslist.get(i).getImg(),width,160);
				} catch (Exception e) {
					e.printStackTrace();
				}
				imageView.setClickable(true);
				// The listener keeps the ad's index in adBeanslist so a tap can read that ad's
				// type3 and id.
				imageView.setOnClickListener(new Onclicklistener(i));
				imageView.setLayoutParams(layout);
				views.add(imageView);
			}
		}
		MypageAdapter adapter = new MypageAdapter(views);
		indusadimg_viewpager.setAdapter(adapter);
		indusadimg_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				for (int i = 0; i < pointViews.length; i++) {
					if (index != i) {
						pointViews[i].setImageResource(R.drawable.radio);
					} else {
						pointViews[index].setImageResource(R.drawable.radio_sel);
					}
				}
				initSelectedViewpageData(index);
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
	 * Fills the carousel with a single placeholder image from resources at the same two-fifths
	 * screen height; no page listener or dots are set, so the dot group stays hidden.
	 */
	@SuppressWarnings("deprecation")
	protected void initNoImgViewPages() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight() * 2 / 5);
		indusadimg_viewpager.setLayoutParams(params);
		List<View> views = new ArrayList<View>();
		ImageView imageView;
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.noimage_ad, BitMapTools.getInstance().getOpts()));
		imageView.setClickable(true);
		imageView.setLayoutParams(layout);
		views.add(imageView);
		MypageAdapter adapter = new MypageAdapter(views);
		indusadimg_viewpager.setAdapter(adapter);
	}
	/**
	 * Creates one dot per ad, marks the first as selected and shows the first ad's name as the
	 * caption; with one ad or none the group is hidden.
	 */
	private void setPoint() {
		pointViews = new ImageView[adBeanslist.size()];
		for (int i = 0; i < adBeanslist.size(); i++) {
			pointView = new ImageView(this);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.RIGHT;
			pointView.setLayoutParams(layout);
			pointView.setPadding(10, 0, 10, 0);
			pointViews[i] = pointView;
			if (i == 0) {
				pointViews[i].setImageResource(R.drawable.radio_sel);
				initSelectedViewpageData(0);
			} else {
				pointViews[i].setImageResource(R.drawable.radio);
			}
			group.addView(pointViews[i]);
		}
		if(pointViews.length>1){
			group.setVisibility(View.VISIBLE);
		}else{
			group.setVisibility(View.GONE);
		}
	}
	/**
	 * Sets the caption to the name of ad i; an index past the list end, a null ad or a null name
	 * leaves the caption as it was.
	 */
	private void initSelectedViewpageData(int i) {
		if(adBeanslist.size()>i){
			if(adBeanslist.get(i)!=null && adBeanslist.get(i).getName()!=null){
				indus_bottomname_tvid.setText(adBeanslist.get(i).getName());
			}
		}
	}
	/**
	 * Binds every view field; must run before initBaseView and initListener, which dereference
	 * them.
	 */
	private void findViewById() {
		group = (ViewGroup) findViewById(R.id.indusimg_viewGroup);
		indus_bottomname_tvid=(TextView) findViewById(R.id.indus_bottomname_tvid);
		indus_titletvid=(TextView) findViewById(R.id.indus_titletvid);
		indus_backivid=(LinearLayout) findViewById(R.id.indus_backivid);
		attention_ivid=(ImageView) findViewById(R.id.attention_ivid);
		indus_bottomllayid=(LinearLayout) findViewById(R.id.indus_bottomllayid);
		indusadimg_viewpager=(MyViewPager) findViewById(R.id.indusadimg_viewpager);
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.pullToRefreshView1);
		apklist_lvid=(CusGroupListView) findViewById(R.id.apklist_lvid);
		induslist_lvid=(CusGroupListView) findViewById(R.id.induslist_lvid);
		indus_all_bottomrlayid=(RelativeLayout) findViewById(R.id.indus_all_bottomrlayid);
		recommend_llayid=(LinearLayout) findViewById(R.id.recommend_llayid);
		hot_llayid=(LinearLayout) findViewById(R.id.hot_llayid);
		all_llayid=(LinearLayout) findViewById(R.id.all_llayid);
		recommend_tvid=(TextView) findViewById(R.id.recommend_tvid);
		hot_tvid=(TextView) findViewById(R.id.hot_tvid);
		all_tvid=(TextView) findViewById(R.id.all_tvid);
		recommend_viewid=findViewById(R.id.recommend_viewid);
		hot_viewid=findViewById(R.id.hot_viewid);
		all_viewid=findViewById(R.id.all_viewid);
	}
	
	/**
	 * Sets the title, the default tab underline and hidden panels, then picks the follow icon by
	 * counting rows for this industry in the attention table.
	 */
	private void initBaseView() {
		if(indusname!=null){
			indus_titletvid.setText(indusname+"行业");
		}else{
			indus_titletvid.setText("");
		}
		indus_bottomname_tvid.setText("");
		recommend_viewid.setVisibility(View.VISIBLE);
		hot_viewid.setVisibility(View.GONE);
		all_viewid.setVisibility(View.GONE);
		apklist_lvid.setVisibility(View.VISIBLE);
		induslist_lvid.setVisibility(View.GONE);
		group.setVisibility(View.GONE);
		indus_all_bottomrlayid.setVisibility(View.GONE);
		if(indusid!=null){
			int count =helper.QueryAttentionIndusCount(indusid);
			if(count>0){
				attention_ivid.setImageResource(R.drawable.eye2_infor_an);
			}else{
				attention_ivid.setImageResource(R.drawable.eye1_infor_an);
			}
		}else{
			attention_ivid.setImageResource(R.drawable.eye1_infor_an);
		}
	}
	
	/**
	 * Fetches the ads for this industry with request type "2"; on any exception the old list is
	 * kept and message 100 is still sent, so the dialog closes and a fallback is shown. With no
	 * industry id nothing is sent.
	 */
	private void getNetData() {
		if(manager!=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					if(indusid!=null && !indusid.equals("")){
						HttpUtil httpUtil=new HttpUtil();
						try {
							HashMap<String, String> map=new HashMap<String, String>();
							map.put("type", "2");
							if(indusid!=null){
								map.put("id", indusid);
							}
							adBeanslist=Utils.analyHomeAd(httpUtil.doPost(getString(R.string.ip)+getString(R.string.ad),map));
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(100);
					}
				}
			});
		}
	}
	//设置点击事件监听
	private void initListener() {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		indus_bottomllayid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads entry 0 of induschildlist, so the child list must already be loaded; the
				// chosen entry's name becomes the all tab label and the industry's first page is
				// reloaded.
				all_tvid.setText(induschildlist.get(0).getName());
				selecttype=all_tvid.getText().toString();
				moreoid=indusid;
				if (isNetworkConnected(getApplicationContext())) {
					startProgressDialog();
					getApkNetData(indusid);
				} else {
					showToast(getString(R.string.net_work_not_use));
				}
				induslist_lvid.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				indus_all_bottomrlayid.startAnimation(AnimationUtils.loadAnimation(IndustryActivity.this, R.anim.indus_childlistmovetoup));
				indus_all_bottomrlayid.setVisibility(View.GONE);
			}
		});
		indus_bottomllayid.setLongClickable(true);
		// Touches on the bar go to the gesture detector as well as to the click listener.
		indus_bottomllayid.setOnTouchListener(this);
		indus_backivid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		attention_ivid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Toggles following: an existing row is deleted, otherwise a row is saved; the
				// icon and toast change only when the database call returns a positive id.
				if(indusid!=null){
					int count=helper.QueryAttentionIndusCount(indusid);
					Toast toast;
					if(count>0){
						long resultid=helper.DeleteAttentionIndus(indusid);
						if(resultid>0){
							attention_ivid.setImageResource(R.drawable.eye1_infor_an);
							toast=Toast.makeText(IndustryActivity.this, "您已经取消关注"+indusname, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 100);
							toast.show();
						}
					}else{
						IndusBean indusbean=new IndusBean();
						indusbean.setId(indusid);
						indusbean.setIcon(indusicon);
						indusbean.setName(indusname);
						long resultid=helper.SaveAttentionIndus(indusbean);
						if(resultid>0){
							toast=Toast.makeText(IndustryActivity.this, "您成功关注了"+indusname+"行业", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 100);
							toast.show();
							attention_ivid.setImageResource(R.drawable.eye2_infor_an);
						}else{
							showToast("关注失败");
						}
					}
					// The "operation" broadcast goes out after either branch, whether or not the
					// database call succeeded.
					Intent in =new Intent();
					in.setAction("operation");
					sendBroadcast(in);
				}
			}
		});
		recommend_llayid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				moreoid=indusid;
				// Tapping the tab that is already selected only shows a toast and does not reload.
				if(recommend_tvid.getText().toString().equals(selecttype)){
					showToast("您当前选择的就是"+selecttype);
				}else{
					selecttype=recommend_tvid.getText().toString();
					selectIndustryCategory();
				}
			}
		});
		hot_llayid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				moreoid=indusid;
				if(hot_tvid.getText().toString().equals(selecttype)){
					showToast("您当前选择的就是"+selecttype);
				}else{
					selecttype=hot_tvid.getText().toString();
					selectIndustryCategory();
				}
			}
		});
		all_llayid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike the other tabs, the all tab always reruns selectIndustryCategory, which
				// reopens the child category panel.
				selecttype=all_tvid.getText().toString();
				selectIndustryCategory();
				if(all_tvid.getText().toString().equals(selecttype));
			}
		});
		induslist_lvid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				// Position 0 reloads the whole industry by its own id; any other position uses
				// that child's id, and moreoid follows so later pages come from the same category.
				selectindex=pos;
				if(induschildlist!=null && induschildlist.size()>pos){
					if(pos==0){
						moreoid=indusid;
						if (isNetworkConnected(getApplicationContext())) {
							startProgressDialog();
							getApkNetData(indusid);
						} else {
							showToast(getString(R.string.net_work_not_use));
						}
					}else{
						if(null!=induschildlist.get(pos)&&null!=induschildlist.get(pos).getName()){
							moreoid=induschildlist.get(pos).getId();
							childadapter.changeSelectedPosition(selectindex);
							if (isNetworkConnected(getApplicationContext())) {
								startProgressDialog();
								getApkNetData(induschildlist.get(pos).getId());
							}else {
								showToast(getString(R.string.net_work_not_use));
							}
						}
					}
					// The all tab label shows the chosen entry, and the panel slides out so the
					// app list is visible again.
					all_tvid.setText(induschildlist.get(pos).getName());
					induslist_lvid.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					indus_all_bottomrlayid.startAnimation(AnimationUtils.loadAnimation(IndustryActivity.this, R.anim.indus_childlistmovetoup));
					indus_all_bottomrlayid.setVisibility(View.GONE);
				}
			}
		});
		apklist_lvid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> pararent, View arg1, int arg2, long arg3) {
				// The row position is used directly as an index into Constant.apkslist, which the
				// adapter is built on.
				if(Constant.apkslist!=null && Constant.apkslist.size()>0){
					Intent in=new Intent(IndustryActivity.this,AppInfoActivity.class);
					in.putExtra("apkid", Constant.apkslist.get(arg2).getApkid());
					startActivity(in);
				}
			}
		});
	}
	
	/**
	 * Switches tab: replaces a non-null Constant.apkslist with a new empty list, sets type and
	 * count for the tab, recolours and underlines it, and requests its first page.
	 */
	protected void selectIndustryCategory() {
		if(Constant.apkslist!=null){
			Constant.apkslist=new ArrayList<ApkBean>();
		}
		// Recommend tab: request type "2"; the app list is shown and the category panel hidden.
		if (selecttype.equals(recommend_tvid.getText().toString())) {
			type = "2";
			count=0;
			recommend_tvid.setTextColor(Color.parseColor(getString(R.color.blue)));
			hot_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
			all_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
			recommend_viewid.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			hot_viewid.setVisibility(View.GONE);
			all_viewid.setVisibility(View.GONE);
			apklist_lvid.setVisibility(View.VISIBLE);
			induslist_lvid.setVisibility(View.GONE);
			indus_all_bottomrlayid.setVisibility(View.GONE);
			indus_bottomllayid.setVisibility(View.GONE);
			if (isNetworkConnected(getApplicationContext())) {
				startProgressDialog();
				getApkNetData(indusid);
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		} else if (selecttype.equals(hot_tvid.getText().toString())) {
			type = "1";
			count=0;
			hot_tvid.setTextColor(Color.parseColor(getString(R.color.blue)));
			recommend_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
			all_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
			hot_viewid.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			recommend_viewid.setVisibility(View.GONE);
			all_viewid.setVisibility(View.GONE);
			apklist_lvid.setVisibility(View.VISIBLE);
			induslist_lvid.setVisibility(View.GONE);
			indus_all_bottomrlayid.setVisibility(View.GONE);
			indus_bottomllayid.setVisibility(View.GONE);
			if (isNetworkConnected(getApplicationContext())) {
				startProgressDialog();
				getApkNetData(indusid);
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		} else if (selecttype.equals(all_tvid.getText().toString())) {
			type = "";
			count=0;
			all_tvid.setTextColor(Color.parseColor(getString(R.color.blue)));
			hot_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
			recommend_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
			all_viewid.setVisibility(View.VISIBLE);
			hot_viewid.setVisibility(View.GONE);
			recommend_viewid.setVisibility(View.GONE);
			apklist_lvid.setVisibility(View.GONE);
			induslist_lvid.setVisibility(View.VISIBLE);
			indus_all_bottomrlayid.setVisibility(View.VISIBLE);
			indus_bottomllayid.setVisibility(View.GONE);
			// The child category list is fetched only once and then reused. The first branch is
			// left empty on purpose. The fetch appends to induschildlist and shows it by message 400.
			if(induschildlist!=null && induschildlist.size()>0){
			}else{
				if (isNetworkConnected(getApplicationContext())) {
					getChildListNetData();
				} else {
					showToast(getString(R.string.net_work_not_use));
				}
			}
			// The industry's first page is requested alongside the child list, so the all tab also
			// has app data behind the panel.
			if (isNetworkConnected(getApplicationContext())) {
				startProgressDialog();
				getApkNetData(indusid);
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		}
	}
	
	/**
	 * Appends the child categories for this industry to induschildlist and always sends message
	 * 400, which shows them or reports that there are none.
	 */
	private void getChildListNetData() {
		if(manager!=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil=new HttpUtil();
					try {
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("id",indusid);
						induschildlist.addAll(Utils.analyHomeIndus( httpUtil.doPost(getString(R.string.ip)+getString(R.string.indus),map)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(400);
				}
			});
		}
	}
	
	/**
	 * Requests the first ten apps ("limit" 1,10) for the given id and the current type; the
	 * parameter hides the field of the same name.
	 */
	private void getApkNetData(final String indusid) {
		if(manager!=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil=new HttpUtil();
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("id", indusid);
					map.put("type2", "1");
					map.put("type", type);
					map.put("limit", "1,10");
					String data=httpUtil.doPost(getString(R.string.ip)+getString(R.string.apk), map);
					// The parsed page replaces Constant.apkslist as a whole, dropping any pages
					// loaded before.
					Constant.apkslist=Utils.analyIndusApkList(apkhelper,data,"apk");
					handler.sendEmptyMessage(200);
				}
			});
		}
	}
	
	/**
	 * Requests the next ten apps for moreoid, starting after the count pages already held.
	 */
	private void getMoreApkNetData(final String moreoid) {
		if(manager!=null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil=new HttpUtil();
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("id", moreoid);
					map.put("type2", "1");
					map.put("type", type);
					// E.g. count 1 gives "11,10" and count 2 gives "21,10", matching the "1,10"
					// used for the first page.
					map.put("limit", (count*10+1)+",10");
					ArrayList<ApkBean> temp=Utils.analyIndusApkList(apkhelper, httpUtil.doPost(getString(R.string.ip)+getString(R.string.apk), map),"apk");
					// The page is passed to the main thread, which appends it to the shared list
					// that the current adapter is built on.
					// selectIndustryCategory replaces that list before each new first page, so
					// a page can only extend the category that is currently selected.
					handler.obtainMessage(300, temp).sendToTarget();
				}
			});
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(Constant.apkslist != null && Constant.apkslist.size()>count*10-1 ){
			if (isNetworkConnected(this)) {
				getMoreApkNetData(moreoid);
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		}else{
			showToast(getString(R.string.loadmore_nomore));
			mPullToRefreshView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 500);
		}
	}
	/**
	 * Tap handler for one ad page; an ad with type3 "2" and a non-null id opens AppInfoActivity
	 * with that id as "apkid", and other values do nothing.
	 */
	class Onclicklistener implements View.OnClickListener {
		int index=-1;
		public Onclicklistener(int id) {
			index = id;
		}
		@Override
		public void onClick(View view) {
			if(index!=-1){
				if(adBeanslist.get(index).getType3()!=null && adBeanslist.get(index).getType3().equals("1")){
					
				}else if(adBeanslist.get(index).getType3()!=null && adBeanslist.get(index).getType3().equals("2")){
					if(adBeanslist.get(index).getId()!=null){
						Intent in=new Intent(IndustryActivity.this,AppInfoActivity.class);
						in.putExtra("apkid", adBeanslist.get(index).getId());
						startActivity(in);
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(removeRec);
	}
	/**
	 * Passes download progress for one apk id to the adapter; when progress equals total the
	 * adapter is rebuilt over Constant.apkslist to show the finished state.
	 */
	class MyProgressBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(Constant.ACTION_SENDPROGRESS)){
				if(intent.hasExtra("apkid")){
					String id=intent.getStringExtra("apkid");
					try {
						// Missing extras default to 0, so a broadcast without them counts as
						// finished and also rebuilds the adapter.
						int total=intent.getIntExtra("total",0);
						int pro=intent.getIntExtra("progress", 0);
						if(adapter!=null && id!=null && !id.equals("")){
							adapter.ChangeProgressShowData(id,pro,total);
						}
						if(pro==total){
							adapter = new APKListAdapter(IndustryActivity.this, Constant.apkslist, apkhelper, type);
							apklist_lvid.setAdapter(adapter);
							apklist_lvid.invalidate();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Detector for the bottom bar, created with this activity as its listener; it receives events
	 * through onTouch.
	 */
	GestureDetector mygesture=new GestureDetector(this);
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return mygesture.onTouchEvent(arg1);
		
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	/**
	 * Returns false, so a fling on the bar is never consumed.
	 */
	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float arg2, float arg3) {
    	//判断纵轴上的距离是否够用 
		float distanceY=0;
		if(start.getY()-end.getY()>120){
			distanceY=Math.abs(arg3);
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	/**
	 * When a download notification is removed, the adapter is rebuilt over Constant.apkslist so
	 * rows show their current state.
	 */
	class RemoveRec extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals(Constant.ACTION_REMOVENOTIFY)){
				adapter = new APKListAdapter(IndustryActivity.this, Constant.apkslist, apkhelper, type);
				apklist_lvid.setAdapter(adapter);
				apklist_lvid.invalidate();
			}
		}
	}
}
