/*
 * Shows the comments for one app, identified by the "apkid" extra, loading them from the server
 * ten at a time. getNetData posts the request to the thread pool, and the worker parses the
 * response and sends message 111. The main-thread handler then rebinds the list and counts the
 * loaded page. count is the shared page counter: it sets the offset of the next request, and
 * onFooterRefresh uses it to decide whether another page can exist. A failed request skips message
 * 111, so count does not advance.
 */
package com.renrorio.yunqihui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.CommentAdapter;
import com.renrorio.yunqihui.bean.CommentBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.pulltoloadmore.PullToRefreshView;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class CommentListActivity extends StsActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener{
	LinearLayout indus_backivid;
	TextView indus_titletvid;
	ListView listView;
	String apkid;
	List<CommentBean> commentlist;
	CommentAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Number of pages shown so far. It is incremented only in message 111, and only when the list
	 * is not empty.
	 */
	int count = 0;
	Handler handler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 111 is sent after every fetch attempt that did not throw, and also when apkid
			// was missing.
			case 111:
				if(commentlist!=null&&commentlist.size()>0){
					Log.i("wowo", "vv"+commentlist.size());
					// A new adapter is built over the same growing list after each page.
					adapter = new CommentAdapter(getApplicationContext(), commentlist);
					listView.setAdapter(adapter);
					count++;
					if(count>0){
						// Releases the footer spinner half a second after the page is shown.
						mPullToRefreshView.postDelayed(new Runnable() {
		    				@Override
		    				public void run() {
		    					mPullToRefreshView.onFooterRefreshComplete();
		    				}
		    			}, 500);
					}
					
				}else{
					// A null or empty list, such as after a missing apkid or a first response that
					// parses to null, hides the whole pull-to-refresh area.
					mPullToRefreshView.setVisibility(View.GONE);
					showToast(getString(R.string.thisapp_no_data));
				}
				stopProgressDialog();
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
		setContentView(R.layout.comment_list);
		Constant.context = getApplicationContext();
		getIntentData();
		findViewById();
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			getNetData();
		} else {
			showToast(getString(R.string.net_work_not_use));
		}
	}
	
	private void findViewById(){
		listView = (ListView) findViewById(R.id.comment_listview);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView1);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		indus_backivid = (LinearLayout) findViewById(R.id.indus_backivid);
		indus_titletvid = (TextView) findViewById(R.id.indus_titletvid);
		indus_backivid.setOnClickListener(this);
		indus_titletvid.setText(getString(R.string.comment_title));
	}
	
	/**
	 * apkid stays null when the extra is absent, and getNetData then skips the request.
	 */
	private void getIntentData(){
		Intent in = getIntent();
		if(in.hasExtra("apkid")){
			apkid = in.getStringExtra("apkid");
		}
	}
	
	private void getNetData(){
		// This runs on a pool thread. commentlist is assigned here on the first load and read on the
		// main thread when message 111 arrives; later pages are appended on the main thread.
		manager.addTask(new Runnable() {
			
			@Override
			public void run() {
				if(apkid!=null){
					HttpUtil httpUtil = new HttpUtil();
					HashMap<String, String> parmas = new HashMap<String, String>();
					// With count 0 the limit sent is "1,10"; after one page, count 1 sends
					// "11,10".
					parmas.put("id", apkid);
					// page of 10 comments, offset by the pages already loaded
					parmas.put("limit", (count*10)+1+",10");
					try {
						// doPost returns null when the request fails.
						String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.getcomment_url)), parmas);
						if(res==null){
							throw new IOException("getcomment failed");
						}
						if(commentlist==null){
							commentlist = Utils.analyGetcomment(res);
						}else{
							final List<CommentBean> pagelist = Utils.analyGetcomment(res);
							// This post is queued before message 111 below, so the handler already
							// sees the appended rows when it rebuilds the adapter.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// a page with a "state" row (no comments) parses to null
									if(pagelist!=null){
										commentlist.addAll(pagelist);
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace(); 
						// Cleanup runs on the main thread, and the return skips message 111. This
						// leaves count and the list unchanged, so the same page is requested next
						// time.
						handler.post(new Runnable() {
							@Override
							public void run() {
								stopProgressDialog();
								mPullToRefreshView.onFooterRefreshComplete();
								showToast(getString(R.string.net_work_not_use));
							}
						});
						return;
					}
				}
				handler.sendEmptyMessage(111);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indus_backivid:
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Another page is requested only when the list holds at least count*10 rows. With count 1,
		// 10 rows pass (10 > 9), while 7 rows lead to the no-more toast. A null list, as after a
		// failed first load, also takes the else branch.
		if(commentlist!=null&&(commentlist.size())>((count*10)-1)){
			if (isNetworkConnected(CommentListActivity.this)) {
				getNetData();
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		}else{
			showToast(getString(R.string.loadmore_nomore));
			// No request is made on this branch, so the footer is released here after 500 ms.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
				} 
			}, 500);
		}
	}
}
