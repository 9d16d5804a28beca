/*
 * Lists the user's private fund trade records and pages through them on the device. getData posts
 * the username, an optional date range and an MD5 sign on a background task. It parses the whole
 * response into list and sends message 1, and the handler then shows either the list or the
 * no-data panel. paged copies the next pageNum records from list into showList, which the adapter
 * displays. A pull from the end loads another page. The query button opens ChoiceByTime, and the
 * dates it returns reset paging and reload the data.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.SimuTradeAdapter;
import com.renrorio.lhb.model.SimuProductBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 交易记录
 * 
 */
public class SimuTradeRecordActivity extends NeedRefreshStsActivity implements OnClickListener{

	private ImageView back_btn;
	private TextView title,right_tv;
	private LinearLayout right_text_layout;
	private PullToRefreshListView lv;
	private RelativeLayout show_nodata;
	//用户id ,开始结束日期
	private String uname,beginTime,endTime;
	/**
	 * list holds every record from the last response, while showList holds only the pages copied
	 * so far and backs the adapter.
	 */
	private List<SimuProductBean> list,showList;
	/**
	 * pageIndex counts the pages already copied into showList, and pageNum is the page size.
	 */
	private int pageIndex=0,pageNum=15;
	/**
	 * isAdd marks a paged call that came from pull-to-refresh, so paged also updates the adapter
	 * and schedules the end of the pull animation.
	 */
	private boolean isAdd=false;
	private SimuTradeAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simu_trade_record);
		uname=SharedPerferenceUtil.getAccount(this);//用户id
		init();
		getData();
	}
	
	private void init() {
		back_btn=(ImageView) findViewById(R.id.back_btn);
		title=(TextView) findViewById(R.id.title_tv);
		right_text_layout=(LinearLayout) findViewById(R.id.right_text_layout);
		right_tv=(TextView) findViewById(R.id.right_text);
		lv=(PullToRefreshListView) findViewById(R.id.simu_trade_record_lv);
		show_nodata=(RelativeLayout) findViewById(R.id.show_noData);
		TextView nodata=(TextView) findViewById(R.id.show_nodata_text);
		title.setText("交易记录");
		right_text_layout.setVisibility(View.VISIBLE);
		right_tv.setText("查询");
		right_tv.setTextColor(getResources().getColor(R.color.red));
		nodata.setText("暂无购买记录");
		showList=new ArrayList<SimuProductBean>();
		pageIndex=0;
		// Pulling stays off until a response has more than 10 records.
		lv.setMode(Mode.DISABLED);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isAdd=true;
				paged();
			}
		});
		back_btn.setOnClickListener(this);
		right_text_layout.setOnClickListener(this);
	}
	
	private void getData() {
		if (isNetworkConnected(SimuTradeRecordActivity.this)) {
			startProgressDialog();
			// This acts as a timeout. If message 1 has not removed message 101 within 20 seconds,
			// the dialog closes and a warning shows, but the request itself keeps running.
			handler.sendEmptyMessageDelayed(101, 20*1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map=new HashMap<String, String>();
					map.put("username", uname);
					String md5;
					// The date keys go into the map even when they are null. Only the signed
					// string depends on whether both are set.
					map.put("bdate", beginTime);
					map.put("edate", endTime);
					if (TextUtils.isEmpty(beginTime)||TextUtils.isEmpty(endTime)) {
						md5=MyHttpUtil.getMD5("username="+uname);
					}else {
						// The signed string lists the sent parameters as key=value pairs, keys in
						// alphabetical order, joined by &.
						md5=MyHttpUtil.getMD5("bdate="+beginTime+"&"+"edate="+endTime+"&"+"username="+uname);
					}
					
					map.put("sign", md5);
					String result=MyHttpUtil.doPost(getString(R.string.ip)+getString(R.string.url_simu_trade),map);
					// An empty result sends no message, so only the 101 timeout closes the dialog
					// in that case.
					if (!TextUtils.isEmpty(result)) {
						// list is written on the worker thread and read on the main thread once
						// message 1 arrives.
						list=JSONParser.getSimuTrade(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else{
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	public void refresh() {
		getData();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				stopProgressDialog();
				removeMessages(101);
				if (list!=null&&list.size()>0) {
					// Example: a 12-record result passes this test, yet the first page shows all
					// 12 records. The next pull then finds 1 > 12/15 = 0 and shows the
					// no-more-data toast.
					if (list.size()>10) {
						lv.setMode(Mode.PULL_FROM_END);
					}
					lv.setVisibility(View.VISIBLE);
					show_nodata.setVisibility(View.GONE);
					// The first page is copied into showList before the adapter is built. isAdd is
					// false here, so paged does not touch the null adapter.
					paged();
					adapter=new SimuTradeAdapter(SimuTradeRecordActivity.this, showList);
					lv.setAdapter(adapter);
				}else {
					lv.setVisibility(View.GONE);
					show_nodata.setVisibility(View.VISIBLE);
				}
				
				break;
			case 2:
				// Arrives 2 seconds after a page that a pull loaded, and closes the pull
				// indicator.
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		};
	};
	
	private void paged() {
		int p=0;
		Log.i("Tag", "pIndex:"+pageIndex);
		// Example with 30 records: 30/15 = 2. Pages 0 and 1 copy 15 records each. Page 2 passes
		// this check, copies nothing and still increments pageIndex. Only pageIndex 3 shows the
		// toast.
		if (pageIndex>(list.size()/pageNum)) {
			showToast("没有更多数据了");
		}else {
			
			// Copies at most pageNum records, starting at pageIndex*pageNum and stopping at the
			// end of list.
			for(int i=pageIndex*pageNum;i<list.size()&&p<pageNum;i++,p++)
			{
				showList.add(list.get(i));
			}
			pageIndex++;
		}

		if (isAdd) {
			isAdd=false;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(2, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_text_layout:
			Intent intent=new Intent(this, ChoiceByTime.class);
			// Request code 100 is not checked in onActivityResult, which reacts to any returned
			// data.
			intent.putExtra("from", 2);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data!=null) {
			// Paging restarts on a new, empty showList. Message 1 later builds a new adapter over
			// it.
			showList=new ArrayList<SimuProductBean>();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			pageIndex=0;
			beginTime=data.getStringExtra("beginTime");
			endTime=data.getStringExtra("endTime");
			getData();
		}
	}
}
