/*
 * Shows the user's purchase records from the server, eight at a time, in a list that loads more
 * when pulled from the end. onCreate, refresh and a date range returned from BojinChoiceByTime all
 * reset showList and pageIndex and then call getNetData. That method posts the account and
 * optional dates with an MD5 sign on a background task, stores the parsed records in the shared
 * field list, and sends message 2. The handler then builds the adapter over the first page, and
 * later pulls call paged to append further slices.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.HeijinBuyRecordAdapter;
import com.renrorio.lhb.model.HeijinBuyRecordInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买记录.
 *
 */
public class BojinBuyRecordActivity extends NeedRefreshStsActivity implements View.OnClickListener{
	private ImageView record_back,record_look_btn;
	private PullToRefreshListView lv;
	private HeijinBuyRecordAdapter adapter;
	private List<HeijinBuyRecordInfo> list;
	private List<HeijinBuyRecordInfo> showList;
	private String beginTime;
	private String endTime;
	private RelativeLayout no_data;
	private SimpleDateFormat format;
	
	//分页显示
	private int pageIndex = 0;		//当前页
	/**
	 * Page size: each paged call copies at most this many records from list into showList.
	 */
	private int pageNum = 8;		//每页显示8条数据
	
	/**
	 * Set only by the pull listener, so paged notifies the adapter and schedules message 3 only
	 * for pulls, not for the first page that case 2 shows before the adapter exists.
	 */
	private boolean isAdd = false;	//是否是在加载更多
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bojin_buy_record);
		init();
		//加载数据显示
		showList = new ArrayList<HeijinBuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}

	private void init() {
		record_back = (ImageView) findViewById(R.id.bojin_buy_record_back);
		record_look_btn = (ImageView) findViewById(R.id.bojin_buy_record_look_btn);
		lv = (PullToRefreshListView) findViewById(R.id.bojin_buy_record_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);
		// Pulling stays off until case 2 finds more than five records.
		lv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isAdd = true;
				paged();
			}
		});
		record_back.setOnClickListener(this);
		record_look_btn.setOnClickListener(this);
	} 
	
	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		if(isNetworkConnected(this)){
			startProgressDialog();
			// Timeout guard: message 4 stops the dialog after 20 seconds unless case 2 removes it
			// first.
			handler.sendEmptyMessageDelayed(4, 20*1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String,String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(BojinBuyRecordActivity.this);//用户编号
					params.put("username", account);
					params.put("bdate", beginTime);
					params.put("edate", endTime);
					
					String sign = "";
					// Dates join the signed string only when both are set; otherwise only the
					// username is signed, although bdate and edate are still put in params.
					if(!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)){
						sign = MyHttpUtil.getMD5("bdate="+beginTime+"&edate="+endTime+"&username="+ account);
					}else{
						sign = MyHttpUtil.getMD5("username="+ account);
					}
					
					params.put("sign", sign);
					String responseStr = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.bojin_buy_record)),params);
					// On an empty response no message is sent, so the dialog stays until the
					// 20-second message 4.
					if(!TextUtils.isEmpty(responseStr)){
						// list is written here on the worker thread and read on the main thread
						// only after message 2 arrives.
						list = JSONParser.getHeijinBuyRecord(responseStr);
						Log.i("Tag", responseStr);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(4);
				if(list != null && list.size()>0){
					if(list.size() > 5){
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					//加载数据显示
					paged();
					adapter = new HeijinBuyRecordAdapter(showList,BojinBuyRecordActivity.this);
					lv.setAdapter(adapter);
				}else{
					lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// Follows a pull after the two-second delay set in paged and ends the pull
				// animation.
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bojin_buy_record_back:
			finish();
			break;
			
		case R.id.bojin_buy_record_look_btn:
			intent.setClass(BojinBuyRecordActivity.this, BojinChoiceByTime.class);
			intent.putExtra("from", 0);
			// onActivityResult does not check this code or resultCode; any non-null data triggers
			// a reload.
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			showList = new ArrayList<HeijinBuyRecordInfo>();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			// Restarts paging from the first page for the newly chosen range before refetching.
			pageIndex = 0;
			beginTime = data.getStringExtra("beginTime");
			endTime = data.getStringExtra("endTime");
			getNetData();
		}
	}
	
	/**
	 * 分页显示
	 */
	private void paged() {
		Log.i("Tag", "pIndex:"+pageIndex);
		//分页显示数据
		int index = 0;
		// With 20 records, 20/8 is 2, so pages 0, 1 and 2 give 8, 8 and 4 items, and pageIndex 3
		// shows the toast. With 16 records, page 2 passes this check but adds nothing.
		if(pageIndex>(list.size()/pageNum)){
			showToast("没有更多数据了");
		}else{
			// Starts at pageIndex*pageNum and stops at the end of list or after pageNum items.
			for (int i = pageIndex*pageNum; i < list.size() && index<pageNum; i++) {
				showList.add(list.get(i));
				index++;
			}
			pageIndex++;
		}
		if(isAdd){
			isAdd = false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(3, 2000);
		}
	}
	
	@Override
	public void refresh() {
		//加载数据显示
		showList = new ArrayList<HeijinBuyRecordInfo>();
		pageIndex = 0;
		getNetData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the netStateReceiver field that this class inherits.
		unregisterReceiver(netStateReceiver);
	}
}
