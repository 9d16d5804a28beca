/*
 * Shows the user's followed industries from a local SQLite helper in a grid, and opens
 * IndustryActivity for a tapped cell. The grid is reloaded from the database on every onResume and
 * again whenever a broadcast with action "operation" arrives. The receiver is registered in
 * onCreate and unregistered in onDestroy, so those two calls must stay paired. The back icon
 * finishes the activity, and the more icon records menu "2" before showing the shared popup.
 */
package com.renrorio.yunqihui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.MyAttentionAdapter;
import com.renrorio.yunqihui.bean.IndusBean;
import com.renrorio.yunqihui.db.SqliteDBAttentionHelper;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.views.MyGridview;

import java.util.ArrayList;

public class MyAttentionActivity extends StsActivity{

	ImageView homemore_ivid;
	ImageView attention_tohomeivid;//返回home页面
	TextView attention_titletvid;
	SqliteDBAttentionHelper helper;
	/**
	 * Any broadcast with the "operation" action triggers a full requery of the followed list.
	 */
	MyReceiver receiver = new MyReceiver();
	IntentFilter intentFilter = new IntentFilter("operation");
	/**
	 * Replaced on each queryOld, so the click listener always indexes the same list the current
	 * adapter was built from.
	 */
	ArrayList<IndusBean> list = new ArrayList<IndusBean>();
	MyGridview attention_gridviewid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myattention);
		helper = new SqliteDBAttentionHelper(this);
		findViewById();
		initBaseView();
		initListener();
		registerReceiver(receiver, intentFilter);
	}
	
	private void findViewById(){
		homemore_ivid = (ImageView) findViewById(R.id.homemore_ivid);
		// The back button reuses the layout's search icon view; initBaseView swaps its image to a
		// back arrow.
		attention_tohomeivid = (ImageView) findViewById(R.id.homesearch_ivid);
		attention_titletvid = (TextView) findViewById(R.id.home_titletvid);
		attention_gridviewid = (MyGridview) findViewById(R.id.attention_gridviewid);
	}
	private void initBaseView(){
		attention_titletvid.setText("我的关注");
		attention_tohomeivid.setImageResource(R.drawable.backwhite_an);
	}
	
	private void initListener(){
		attention_tohomeivid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		homemore_ivid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores "2" as the selected menu before the popup is shown, anchored on this
				// icon.
				SharePerfenceUtil.setMenuSelect(MyAttentionActivity.this, "2");
				showMorePop(homemore_ivid, 0);
			}
		});
			
		attention_gridviewid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list != null) {
					// Guards against a stale position beyond the list and against rows without an
					// id, since the id is the one extra IndustryActivity is always given.
					if (list.size() > position && list.get(position).getId() != null) {
					    Intent in = new Intent(MyAttentionActivity.this, IndustryActivity.class);
					    in.putExtra("indusid", list.get(position).getId());
					    if (list.get(position).getName() != null) {
							in.putExtra("indusname", list.get(position).getName());
						}
					    if (list.get(position).getIcon() != null) {
							in.putExtra("indusicon", list.get(position).getIcon());
						}
						startActivity(in);
					}
				}
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		queryOld();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	

	//查询旧数据显示
	private void queryOld(){
		list = helper.QueryAttentionIndusList();
		// size() can never be negative, so the else branch runs only when the helper returns null;
		// an empty list still gets an adapter and shows an empty grid.
		if (list!=null&&list.size() >= 0) {
			MyAttentionAdapter adapter= new MyAttentionAdapter(MyAttentionActivity.this,list);
			attention_gridviewid.setAdapter(adapter);
		}else{
			attention_gridviewid.setAdapter(null);
			showToast("您还没有关注的行业");
		}
	}
	
	
	/**
	 * Runs on the main thread, so queryOld can touch the grid directly.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			queryOld();
		}
		
	}
	
}
