/*
 * Search screen for apps: onCreate loads the first 10 recommended apps into a grid, and typed or
 * Enter-submitted words load search results into a paged list. Network calls run on a thread pool
 * and post a code to the main-thread handler: 200 for recommendations, 301 for typing, 300 for
 * Enter, 400 for load-more. apkslist, searchApkslist and count are written from worker threads and
 * read by the handler and click listeners. Download-progress broadcasts are forwarded to the
 * current result adapter, and the receiver is registered in init and unregistered in onDestroy.
 */
package com.renrorio.yunqihui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.APKListAdapter;
import com.renrorio.yunqihui.adapter.SearchAppAdapter;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.pulltoloadmore.PullToRefreshView;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description:搜索界面
 *
 */
public class SearchAppActivity extends StsActivity implements PullToRefreshView.OnFooterRefreshListener{
	
	GridView search_gridviewid;
	private FrameLayout fl_content;
	ListView search_apklist;
	SearchAppAdapter adapter;
	APKListAdapter apkAdapter;
	private ThreadPoolManager manager;
	private String searchName;
	private EditText keyword;
	/**
	 * Reused for both inflations; only the inner grid and pull view are kept, and they are later
	 * swapped into fl_content.
	 */
	private View view;
	private LayoutInflater mLayoutInflater;
	ArrayList<ApkBean> apkslist = new ArrayList<ApkBean>();
	SqliteDBApkHelper apkhelper ;
	ArrayList<ApkBean> searchApkslist = new ArrayList<ApkBean>();
	PullToRefreshView mPullToRefreshView;
	MyProgressBroadcastReceiver receiver;
	/**
	 * Pages of 10 shown for the current search: reset by getSearchData, incremented when a page is
	 * displayed, and used for the next request's offset and scroll position.
	 */
	int count = 0;
	private LinearLayout cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_app);
		
		manager = ThreadPoolManager.getInstance();
		apkhelper = new SqliteDBApkHelper(getApplicationContext());
		mLayoutInflater = LayoutInflater.from(this);
		
		init();
		
		getNetData();
	}

	private void init() {
		view = mLayoutInflater.inflate(R.layout.search_apk, null);
		search_gridviewid = (GridView) view.findViewById(R.id.search_gridviewid);
		view = mLayoutInflater.inflate(R.layout.recomond, null);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.search_refresh_view);
		search_apklist = (ListView) view.findViewById(R.id.search_apklist);
		
		receiver = new SearchAppActivity.MyProgressBroadcastReceiver();
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter(Constant.ACTION_SENDPROGRESS));
		
		keyword = (EditText) findViewById(R.id.edt_search_id2); 
		cancel = (LinearLayout) findViewById(R.id.search_cancel);
		cancel.setOnClickListener(backOnClickListener);
		fl_content = (FrameLayout) findViewById(R.id.search_content);
		
		setEvent();
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			SearchAppActivity.this.finish();
			
		}
		
	};
	
	private void setEvent(){
    	
		search_gridviewid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v("msg", "onclicklistener");
				// The grid adapter is built from apkslist, so position indexes that list.
				if(apkslist != null && apkslist.size() > 0){
					Log.v("msg", "apklist are not null");
					Intent in = new Intent(SearchAppActivity.this, AppInfoActivity.class);
					in.putExtra("apkid", apkslist.get(position).getApkid());
					startActivity(in);
				}
				else{
					Log.v("msg", "apklist are null");
				}
			}
		});
		
    	search_apklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(searchApkslist != null && searchApkslist.size() > 0){
					
					Intent in = new Intent(SearchAppActivity.this, AppInfoActivity.class);
					in.putExtra("apkid", searchApkslist.get(position).getApkid());
					startActivity(in);
				}
			}
		});
    	
    	mPullToRefreshView.setOnFooterRefreshListener(this);
    	
    	revampSoftKeyboardButton();
    	keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchName = keyword.getText().toString();
				// Clearing the text restores the recommended grid; if apkslist is still empty, the
				// previous adapter (possibly null) is reattached.
				if (searchName == null || "".equals(searchName)) {
					
					search_apklist.setAdapter(null);
					fl_content.removeAllViews();
					fl_content.addView(search_gridviewid);
					search_gridviewid.setVisibility(View.VISIBLE);
					if (apkslist != null && apkslist.size() > 0) {
						adapter = new SearchAppAdapter(SearchAppActivity.this, apkslist);
					}
					search_gridviewid.setAdapter(adapter);
				}else{
					// Each text change starts a new search that reports with code 301.
					if (isNetworkConnected(getApplicationContext())) {
						startProgressDialog();
						getSearchData(301);
					}else{
						showToast(getString(R.string.net_work_not_use));
					}
				}
			}
		});
    }
	
	
	private void getSearchData(final int codeId){
		// A new search starts paging again from the first page.
		count = 0;
		if (manager != null) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					// The outer pool task only queues the inner one, which performs the request.
					manager.addTask(new Runnable() {
						
						@Override
						public void run() {
							
							HttpUtil httpUtil = new HttpUtil();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "1");//默认为app类型
							map.put("word", searchName);
							// The first page is "1,10"; getMoreApkNetData builds later pages as
							// count*10+1, so count 1 gives "11,10".
							map.put("limit", "1,10");
							map.put("client", "1");
							String res =   httpUtil.doPost(
									getString(R.string.ip).concat
									(getString(R.string.search_url)), map);
							// Replaced on the worker thread; the handler reads it after the
							// message arrives.
							searchApkslist = Utils.analyIndusApkList(apkhelper, res, "search");
							handler.sendEmptyMessage(codeId);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Created on the main thread with the activity, so every case can touch views.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 200:
				fl_content.removeAllViews();
				search_gridviewid.setFocusable(true);
				fl_content.addView(search_gridviewid);
				if (apkslist != null && apkslist.size()>0) {
					adapter = new SearchAppAdapter(SearchAppActivity.this, apkslist);
					search_gridviewid.setAdapter(adapter);
					mPullToRefreshView.setVisibility(View.GONE);
				}
				stopProgressDialog();
				break;
				case 300:
					fl_content.removeAllViews();
					if (searchApkslist != null && searchApkslist.size() > 0) {
						
						fl_content.addView(mPullToRefreshView);
						search_gridviewid.setAdapter(null);
						// Unlike 301, code 300 also makes the grid unfocusable, and on no results
						// it leaves the grid's visibility unchanged.
						search_gridviewid.setFocusable(false);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						apkAdapter = new APKListAdapter(SearchAppActivity.this, searchApkslist, apkhelper, null);
						search_apklist.setAdapter(apkAdapter);
						search_apklist.setVisibility(View.VISIBLE);
						count++;
						search_gridviewid.setVisibility(View.GONE);
					}else{
						mPullToRefreshView.setVisibility(View.GONE);
						showToast("未搜索到与" + searchName + "相关的应用");
					}
					stopProgressDialog();
					break;
					
				case 301:
					fl_content.removeAllViews();
					if (searchApkslist != null && searchApkslist.size() > 0) {
						
						fl_content.addView(mPullToRefreshView);
						search_gridviewid.setAdapter(null);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						apkAdapter = new APKListAdapter(SearchAppActivity.this, searchApkslist, apkhelper, null);
						search_apklist.setAdapter(apkAdapter);
						search_apklist.setVisibility(View.VISIBLE);
						count++;
						search_gridviewid.setVisibility(View.GONE);
					}else{
						mPullToRefreshView.setVisibility(View.GONE);
						search_gridviewid.setVisibility(View.GONE);
						showToast("未搜索到与" + searchName + "相关的应用");
					}
					stopProgressDialog();
					break;
				case 400:
					if (msg.obj == null) {
						// A failed request leaves count as it is, so the next pull asks for the
						// same page again.
						mPullToRefreshView.onFooterRefreshComplete();
						showToast(getString(R.string.net_work_not_use));
					} else if (searchApkslist != null && searchApkslist.size() > 0) {
						apkAdapter = new APKListAdapter(SearchAppActivity.this, searchApkslist, apkhelper, null);
						search_apklist.setAdapter(apkAdapter);
						// Scrolls to the first row of the new page, for example count 1 selects
						// position 10.
						search_apklist.setSelection(count * 10);
						count++;
						// The footer is closed 500 ms later, after the list has been rebuilt.
						mPullToRefreshView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
							}
						}, 500);
					}else{
						mPullToRefreshView.setVisibility(View.GONE);
						showToast(getString(R.string.data_no));
					}
					stopProgressDialog();
					break;
			}
		}
	};
	
	private void getMoreApkNetData(){
    	
    	if (manager != null) {
    		manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "1");//默认为app类型
					map.put("word", searchName);
					map.put("limit", (count * 10 + 1) + ",10");
					map.put("client", "1");
					String res = httpUtil.doPost(getString(R.string.ip).concat
							(getString(R.string.search_url)), map);
					ArrayList<ApkBean> temp = Utils.analyIndusApkList(apkhelper, res, "search");
					// Builds a new list and assigns it in one step, so the handler never sees a
					// half-appended list.
					ArrayList<ApkBean> merged = new ArrayList<ApkBean>();
					if (searchApkslist != null) {
						merged.addAll(searchApkslist);
					}
					if (temp != null && temp.size() > 0) {
						merged.addAll(temp);
					}
					searchApkslist = merged;
					// temp is passed as obj so the handler can tell a failed parse (null) from a
					// page.
					handler.obtainMessage(400, temp).sendToTarget();
				}
			});
		}
    }
	
	private void getNetData(){
		
		if (manager != null) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					HashMap<String, String> map = new HashMap<String, String>();
					// Recommendations use "type2" and the apk URL instead of the search
					// parameters.
					map.put("type2", "1");//默认为app类型
					map.put("limit", "1,10");
					map.put("client", "1");
					String res = httpUtil.doPost(getString(R.string.ip).concat
							(getString(R.string.apk)), map);
					apkslist = Utils.analyIndusApkList(apkhelper, res, "apk");
					handler.sendEmptyMessage(200);
				}
			});
		}
		
		
	}
	
	private void revampSoftKeyboardButton() {
		keyword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only on key-up so one Enter press searches once; returning false still
				// lets the EditText handle the key.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP ) {
					// 隐藏软键盘
					colseKey();
					searchName = keyword.getText().toString();

					if (searchName == null || "".equals(searchName)) {
						showToast("搜索内容不能为空");
					}else{
						if (isNetworkConnected(getApplicationContext())) {
							startProgressDialog();
							getSearchData(300);
						}else{
							showToast(getString(R.string.net_work_not_use));
						}
					}
				}
				return false;
			}
		});
	}
	
	private void colseKey() {

		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

	}
	
	class MyProgressBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// Progress intents without an apkid are ignored.
			if( !(action.equals(Constant.ACTION_SENDPROGRESS) && intent.hasExtra("apkid")) ){
				return ;
			}
			String id = intent.getStringExtra("apkid");
			int total = intent.getIntExtra("total", 0);
			int pro = intent.getIntExtra("progress", 0);

			// Only the search-result adapter receives progress; the recommended grid is not
			// updated.
			if (id != null && !id.equals("")) {
				if (apkAdapter != null) {
					apkAdapter.ChangeProgressShowData(id, pro, total);
				}
            }
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads more only if the list holds at least count*10 items, i.e. the last page was full:
		// with count 1, 10 items load more while 7 show "no more".
		if (searchApkslist != null && searchApkslist.size() > 0 && searchApkslist.size() > (count * 10 - 1) ) {
			if (isNetworkConnected(SearchAppActivity.this)) {
				getMoreApkNetData();
			}else{
				showToast(getString(R.string.net_work_not_use));
			}
		}else{
			showToast(getString(R.string.loadmore_nomore));
			// Closes the footer after 500 ms, matching the load-more path.
			mPullToRefreshView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, 500);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
