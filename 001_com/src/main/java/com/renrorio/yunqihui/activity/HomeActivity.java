/*
 * Runs the home screen: an ad carousel with page dots and a caption area, plus a grid of industry
 * categories. onCreate binds the views and resets them to a loading state with only the wait image
 * shown. When the network is up, it queues two background tasks on the shared thread pool. Each
 * task replaces one list field with parsed server data, then posts a code to the main-thread
 * handler. The handler builds the carousel (100) or the grid (110) from that list. The two replies
 * can arrive in either order, and each branch hides the wait image on its own.
 */
package com.renrorio.yunqihui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.HomeIndusCategoryAdapter;
import com.renrorio.yunqihui.adapter.MypageAdapter;
import com.renrorio.yunqihui.bean.AdBean;
import com.renrorio.yunqihui.bean.IndusBean;
import com.renrorio.yunqihui.service.DownLoadService;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.utils.Utils;
import com.renrorio.yunqihui.views.MyGridview;
import com.renrorio.yunqihui.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序首页
 * 
 */
public class HomeActivity extends StsActivity implements OnClickListener {
	
	MyViewPager homeadimg_viewpager;
	
	ImageView homesearch_ivid;
	ImageView homemore_ivid;
	ImageView homeicon_ivid;
	
	LinearLayout hometop_llayid;
	TextView home_name_tvid;
	TextView home_intro_tvid;
	RelativeLayout home_bottom_rlayid;
	
	ViewGroup group;
	ImageView pointView;
	/**
	 * Holds one dot per entry of adBeanslist, built in setPoint. The page listener installed in
	 * initViewPages reads this array on every page change.
	 */
	ImageView[] pointViews;
	
	MyGridview home_gridviewid;
	
	ImageView waitimg_ivid;
	
	/**
	 * Both lists are replaced whole by pool-thread tasks. The handler reads them only after the
	 * matching message has been posted.
	 */
	ArrayList<AdBean> adBeanslist=new ArrayList<AdBean>();
	ArrayList<IndusBean> indusBeanslist=new ArrayList<IndusBean>();
	ThreadPoolManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.activity_home);
		// Starts the download service each time this screen is created. Calling startService on a
		// running service does not create a second instance.
		startService(new Intent(HomeActivity.this, DownLoadService.class));
		findViewById();
		setEvent();
		initBaseView();
		// Without network neither list is requested, so the wait image stays up and the carousel
		// and grid stay empty.
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			getNetData();
		}else{
			showToast(getString(R.string.net_work_not_use));
		}
		initListener();
	}
	
	private void setEvent() {
		homemore_ivid.setOnClickListener(this);
		homesearch_ivid.setImageResource(R.drawable.search_home);
	}

	/**
	 * 广告数据请求到后初始化viewpage
	 */
	protected void initViewPages() {
		// Sets the carousel to two fifths of the display height. For example, an 800-pixel-tall
		// screen gives it 320 pixels.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,getWindowManager().getDefaultDisplay().getHeight() * 2 / 5);
		homeadimg_viewpager.setLayoutParams(p);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Pulls the bottom bar up over the carousel's lower edge. With a height of 800 the margin
		// is 320 - 70 = 250 after integer division, so the bar starts 70 pixels above the
		// carousel's bottom.
		p2.topMargin=(getWindowManager().getDefaultDisplay().getHeight() * 2 / 5)-(getWindowManager().getDefaultDisplay().getHeight()* 7 / 80);
		home_bottom_rlayid.setLayoutParams(p2);
		List<View> views = new ArrayList<View>();
		LayoutParams layout = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT);
		int width=getWindowManager().getDefaultDisplay().getWidth();
		// Entries without an image URL get no page. Each click listener still keeps its index i
		// into adBeanslist, not its page position.
		for (int i = 0; i < adBeanslist.size(); i++) {
			if (adBeanslist.get(i)!=null&&adBeanslist.get(i).getImg()!=null) {
				ImageView view = new ImageView(HomeActivity.this);
				view.setScaleType(ScaleType.CENTER_CROP);
				// Shows a placeholder until FinalBitmap loads the image at screen width by 160.
				view.setImageResource(R.drawable.loading_ad);
				FinalBitmap.create(getApplicationContext()).display(view, adBeanslist.get(i).getImg(),width ,160);
				
				view.setClickable(true);
				view.setOnClickListener(new Onclicklistener(i));
				view.setLayoutParams(layout);
				views.add(view);
			}
		}
		MypageAdapter adapter = new MypageAdapter(views);
		homeadimg_viewpager.setAdapter(adapter);
		homeadimg_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Marks the dot at the selected position and resets every other dot. It then
				// refreshes the caption from the ad at the same index.
				for (int i = 0; i < pointViews.length; i++) {
					if (position!=i) {
						pointViews[i].setImageResource(R.drawable.radio);
					}else{
						pointViews[position].setImageResource(R.drawable.radio_sel);
					}
				}
				initSelectedViewpageData(position);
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
	 * 当广告的数据没有请求到的时候
	 */
	protected void initNoImgViewPages(){
		// Uses the same geometry as initViewPages but adds a single placeholder page. There is no
		// click listener, no page listener and no dots.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,getWindowManager().getDefaultDisplay().getHeight() * 2 / 5);
		homeadimg_viewpager.setLayoutParams(p);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		p2.topMargin=(getWindowManager().getDefaultDisplay().getHeight() * 2 / 5)-(getWindowManager().getDefaultDisplay().getHeight()* 7 / 80);
		home_bottom_rlayid.setLayoutParams(p2);
		List<View> views = new ArrayList<View>();
		LayoutParams layout = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.MATCH_PARENT);
			ImageView view = new ImageView(HomeActivity.this);
		view.setScaleType(ScaleType.CENTER_CROP);
		view.setImageResource(R.drawable.noimage_ad);
		view.setLayoutParams(layout);
		views.add(view);
		MypageAdapter adapter = new MypageAdapter(views);
		homeadimg_viewpager.setAdapter(adapter);
	}
	
	
	private void setPoint() {
		pointViews = new ImageView[adBeanslist.size()];
		for (int i = 0; i < adBeanslist.size(); i++) {
			pointView = new ImageView(HomeActivity.this);
			pointView.setLayoutParams(new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			pointView.setPadding(10, 0, 10, 0);

			pointViews[i] = pointView;
			if (i == 0) {
				pointViews[i].setImageResource(R.drawable.radio_sel);
				initSelectedViewpageData(0);//当第一次加载viewpage时，初始化第一个图片的数据
			} else {
				pointViews[i].setImageResource(R.drawable.radio);
			}
			group.addView(pointViews[i]);
		}
		// group starts INVISIBLE in initBaseView, so with a single ad no dots are shown.
		if (pointViews.length > 1) {
			group.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 当viewpage被选中时会调用这个方法
	 * @param i viewpage的下标
	 */
	private void initSelectedViewpageData(int i){
		// An out-of-range index or a null entry leaves the caption unchanged. A null name, intro
		// or icon keeps the previous value. Once any ad has an icon, the icon view becomes visible
		// and nothing here hides it again.
		if (adBeanslist.size()>i&&adBeanslist.get(i)!=null) {
			if (adBeanslist.get(i).getName()!=null) {
				home_name_tvid.setText(adBeanslist.get(i).getName());
			}
			if (adBeanslist.get(i).getIntro()!=null) {
				home_intro_tvid.setText(adBeanslist.get(i).getIntro());
			}
			if (adBeanslist.get(i).getIcon()!=null) {
				homeicon_ivid.setVisibility(View.VISIBLE);
				FinalBitmap.create(getApplicationContext()).display(homeicon_ivid, adBeanslist.get(i).getIcon());
			}
		}
	}
	
	private void findViewById(){
		waitimg_ivid=(ImageView) findViewById(R.id.waitimg_ivid);
		
		homesearch_ivid=(ImageView) findViewById(R.id.homesearch_ivid);
		homemore_ivid=(ImageView) findViewById(R.id.homemore_ivid);
		
		homeicon_ivid=(ImageView) findViewById(R.id.homeicon_ivid);
		group = (ViewGroup) findViewById(R.id.homeimg_viewGroup);
		hometop_llayid=(LinearLayout) findViewById(R.id.hometop_llayid);
		
		home_name_tvid=(TextView) findViewById(R.id.home_name_tvid);
		home_intro_tvid=(TextView) findViewById(R.id.home_intro_tvid);
		home_gridviewid=(MyGridview) findViewById(R.id.home_gridviewid);
		
		homeadimg_viewpager=(MyViewPager) findViewById(R.id.homeadimg_viewpager);
		home_bottom_rlayid=(RelativeLayout) findViewById(R.id.home_bottom_rlayid);
	}
	
	/**
	 * Resets the loading state: only the wait image shows. The top bar, more button, icon and dot
	 * group stay hidden until data arrives.
	 */
	private void initBaseView(){
		waitimg_ivid.setVisibility(View.VISIBLE);
		homemore_ivid.setVisibility(View.GONE);
		homeicon_ivid.setVisibility(View.GONE);
		hometop_llayid.setVisibility(View.GONE);
		group.setVisibility(View.INVISIBLE);
		home_name_tvid.setText("");
		home_intro_tvid.setText("");
	}
	
	private void initListener(){
		homesearch_ivid.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(getApplicationContext(), SearchAppActivity.class);
				startActivity(it);
			}
		});
		// The empty listener still makes the bar clickable, so taps on it are consumed and do not
		// reach the views beneath.
		hometop_llayid.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		homemore_ivid.setOnClickListener(this);
		//行业相应点击事件
		home_gridviewid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Opens the industry screen only when the tapped position has an entry with an id.
				// The name and icon extras are added only if present.
				if (indusBeanslist!=null&&indusBeanslist.size()>position&&indusBeanslist.get(position).getId()!=null) {
					Intent in=new Intent(HomeActivity.this,IndustryActivity.class);
					in.putExtra("indusid", indusBeanslist.get(position).getId());
					if (indusBeanslist.get(position).getName()!=null) {
						in.putExtra("indusname", indusBeanslist.get(position).getName());
					}
					if (indusBeanslist.get(position).getIcon()!=null) {
						in.putExtra("indusicon", indusBeanslist.get(position).getIcon());
					}
					startActivity(in);
				}
			}
		});
	}
	
	/**
	 * This handler is created with the activity on the main thread. It is where the downloaded
	 * lists are turned into views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Either branch ends by playing the entry animations and closing the progress
				// dialog opened in onCreate. Message 110 never closes it.
				if (adBeanslist!=null&&adBeanslist.size()>0) {
					initViewPages();
					setPoint();//初始化viewpage点
					waitimg_ivid.setVisibility(View.GONE);
				}else{
					initNoImgViewPages();
					waitimg_ivid.setVisibility(View.GONE);
					showToast(getString(R.string.data_no_ad));
				}
				showAnimation();
				stopProgressDialog();
				break;
			case 110:
				// A null or empty list shows a toast instead of the grid. This includes the
				// initial empty list left in place when the request threw.
				if (indusBeanslist!=null&&indusBeanslist.size()>0) {
					HomeIndusCategoryAdapter adapter=new HomeIndusCategoryAdapter(HomeActivity.this, indusBeanslist);
					home_gridviewid.setAdapter(adapter);
					home_gridviewid.setSelection(0);
					waitimg_ivid.setVisibility(View.GONE);
				}else{
					waitimg_ivid.setVisibility(View.GONE);
					showToast(getString(R.string.data_no_induscategory));
				}
				break;
			}
		}

		// Makes the top bar and more button visible before starting their entry animations.
		private void showAnimation(){
			hometop_llayid.setVisibility(View.VISIBLE);
			hometop_llayid.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_movetoright));
			homemore_ivid.setVisibility(View.VISIBLE);
			homemore_ivid.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_down));
			hometop_llayid.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 从网上获取相关的数据。。包括行业和广告
	 */
	private void getNetData(){
		if (manager!=null) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil=new HttpUtil();
					// A failed request or parse is only printed. The list keeps its previous
					// value, and the message is still sent so the screen leaves its loading state.
					try {
						indusBeanslist= Utils.analyHomeIndus(httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.indus)), null));
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(110);
				}
			});
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil=new HttpUtil();
					try {
						adBeanslist=Utils.analyHomeAd(httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.ad)), null));
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(100);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homemore_ivid:
			// Stores "1" as the selected menu entry, then asks showMorePop to open from the
			// R.id.parent view.
			SharePerfenceUtil.setMenuSelect(this, "1");
			showMorePop(findViewById(R.id.parent), 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * viewpage设置点击事件类
	 */
	class Onclicklistener implements OnClickListener{
		/**
		 * -1 means no ad is bound. The constructor always replaces it with the index it is given.
		 */
		int index=-1;
		public Onclicklistener(int i) {
			index=i;
		}
		@Override
		public void onClick(View v) {
			// index points into adBeanslist, not into the pager position. The ad's id goes to the
			// detail screen as "apkid".
			if (index!=-1&&adBeanslist!=null&&adBeanslist.get(index)!=null&&adBeanslist.get(index).getId()!=null) {
				Intent intent=new Intent(HomeActivity.this,AppInfoActivity.class);
				intent.putExtra("apkid", adBeanslist.get(index).getId());
				startActivity(intent);
				}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the app; other keys get the default handling.
		if (keyCode== KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			exitSystem();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
