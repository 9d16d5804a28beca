/*
 * Lists the collected apps stored in the local SQLite database and opens AppInfoActivity for a
 * tapped entry. The list is reloaded in onResume when the network is available, and again whenever
 * a "delete" broadcast arrives. Both paths read the rows through SqliteHelper and then send
 * message 112, whose handler rebinds the list or shows an empty-list toast. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it listens for the whole lifetime of
 * the activity.
 */
package com.renrorio.yunqihui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.CollectAdapter;
import com.renrorio.yunqihui.bean.CollectBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteHelper;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;

import java.util.List;

public class CollectActivity extends StsActivity{

	ListView listView;
	ImageView tohomeivid;
	TextView titletvid; 
	ImageView homemore_ivid;
	List<CollectBean> localcollist; 
	CollectAdapter adapter;
	/**
	 * Message 112 runs after localcollist has been reloaded. A new adapter is built each time, and
	 * the progress dialog is stopped on both branches.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 112:
				if(localcollist!=null&&localcollist.size()>0){
					adapter = new CollectAdapter(CollectActivity.this , localcollist);
					listView.setAdapter(adapter);
				}else{
					// Clearing the adapter removes rows left over from before the last collected
					// item was deleted.
					listView.setAdapter(null);
					showToast(getString(R.string.not_local_collect));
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
		setContentView(R.layout.activity_collect);
		Constant.context = getApplicationContext();
		registerBoradcastReceiver();
		findViewById();
	} 
	private void findViewById(){
		listView = (ListView) findViewById(R.id.collect_listview);
		tohomeivid = (ImageView) findViewById(R.id.homesearch_ivid);
		titletvid = (TextView) findViewById(R.id.home_titletvid);
		titletvid.setText(getString(R.string.my_collect));
		tohomeivid.setImageResource(R.drawable.backwhite_an);
		homemore_ivid = (ImageView) findViewById(R.id.homemore_ivid);
		tohomeivid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		homemore_ivid.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				// Stores "3" as the selected menu entry before opening the shared menu popup.
				SharePerfenceUtil.setMenuSelect(CollectActivity.this, "3");
				showMorePop(homemore_ivid, 0); 
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's getId value is passed as the "apkid" extra.
				if(localcollist!=null&&localcollist.size()>0){
					Intent in = new Intent(CollectActivity.this , AppInfoActivity.class);
					in.putExtra("apkid", localcollist.get(position).getId());
					startActivity(in);
				}
			}
		});
	}
	
	public void registerBoradcastReceiver(){
		//监听删除收藏的广播
		 IntentFilter myIntentFilter = new IntentFilter();
	     myIntentFilter.addAction("delete");
	     //注册广播        
	     registerReceiver(mBroadcastReceiver, myIntentFilter); 
	}
	
	/**
	 * Any "delete" broadcast triggers a full reload from the database rather than removing a
	 * single row.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		 
		@Override
		public void onReceive(Context context, Intent intent) { 
			if(intent.getAction().equals("delete")){
				getLocalCollectData();
			}
		}
	};
	
	/**
	 * 获取本地收藏
	 */
	
	@Override
	protected void onResume() {
		super.onResume();
		// The local list is loaded only when the network is connected. Otherwise the toast is
		// shown and the list keeps its previous contents.
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog(); 
			getLocalCollectData(); 
		} else {
			showToast(getString(R.string.net_work_not_use));
		}
	}
	
	private void getLocalCollectData(){
		// Both callers, onResume and onReceive, run on the main thread, so the query runs there
		// too. Message 112 then rebinds the list on a later pass of the message loop.
		SqliteHelper sqliteHelper = new SqliteHelper(CollectActivity.this); 
		localcollist = sqliteHelper.getcollect();
		handler.sendEmptyMessage(112);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
	}

}
