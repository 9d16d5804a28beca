/*
 * Lists the signed-in user's cumulative bonus records, fetched in one request and revealed to the
 * list fifteen at a time. onCreate reads the account name, init wires the title bar and the
 * pull-up listener, and getData posts a signed request whose parsed list reaches the UI through
 * handler message 1. showList is the adapter's backing list and grows only through paged. Choosing
 * a date range in ChoiceByTime resets showList and pageIndex and fetches again with that range.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renrorio.lhb.adapter.SimuBonusAdapter;
import com.renrorio.lhb.model.SimuBonusBean;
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

/**
 * 
 *累计分红
 */
public class SimuCumulativeBonusActivity extends NeedRefreshStsActivity implements OnClickListener{
	
	private ImageView back_btn;
	private TextView title;
	private LinearLayout right_text_layout;
	private PullToRefreshListView lv;
	private RelativeLayout show_nodata;
	private SimuBonusAdapter adapter;
	private String uname;
	private List<SimuBonusBean> list,showList;
	/**
	 * pageIndex counts pages already copied into showList; pageNum is the page size.
	 */
	private int pageIndex = 0,pageNum=15;//分页参数
	/**
	 * Set only by the pull-up listener, so paged knows to notify the adapter and end the refresh
	 * animation.
	 */
	private boolean isAdd=false;
	/**
	 * Date range returned from ChoiceByTime; both stay null until a range is chosen.
	 */
	private String beginTime,endTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simu_cumulative_bonus);
        uname=SharedPerferenceUtil.getAccount(this);
        init();
        getData();
    }
    
    private void init(){
    	back_btn=(ImageView)findViewById(R.id.back_btn);
    	title=(TextView)findViewById(R.id.title_tv);
    	right_text_layout=(LinearLayout)findViewById(R.id.right_text_layout);
    	TextView right_text=(TextView)findViewById(R.id.right_text);
    	lv=(PullToRefreshListView)findViewById(R.id.simu_cumulative_bonus_lv);
    	show_nodata=(RelativeLayout)findViewById(R.id.show_noData);
    	TextView nodata=(TextView)findViewById(R.id.show_nodata_text);
    	right_text_layout.setVisibility(View.VISIBLE);
    	title.setText("累计分红");
    	right_text.setText("查询");
    	right_text.setTextColor(getResources().getColor(R.color.red));
    	nodata.setText("暂无分红数据");
    	showList=new ArrayList<SimuBonusBean>();
    	pageIndex=0;
    	back_btn.setOnClickListener(this);
    	right_text_layout.setOnClickListener(this);
    	// Pull-up starts disabled and is turned on in message 1 only when more than ten records
    	// arrive.
    	lv.setMode(Mode.DISABLED);
    	lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
	
	    	    @Override
	    	    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    	    	isAdd=true;
	    	    	paged();
	    	    }
    	   	});
    }
    
    private void getData(){
    	if (isNetworkConnected(SimuCumulativeBonusActivity.this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String ,String> params=new HashMap<String, String>();
					params.put("username",uname);
					params.put("bdate", beginTime);
					params.put("edate", endTime);
					String sign;
					// The range enters the signature only when both dates are non-empty, but bdate
					// and edate are put in params either way.
					if (!TextUtils.isEmpty(beginTime)&&!TextUtils.isEmpty(endTime)) {
						sign=MyHttpUtil.getMD5("bdate="+beginTime+"&edate="+endTime+"&username="+uname);
						
					}else {
						sign=MyHttpUtil.getMD5("username="+uname);
					}
					params.put("sign", sign);
					String result=MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.url_simu_bonus)), params);
					Log.i("Tag", "simu_bonus:"+result);
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getSimuBonus(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(100);
		}
    }
    
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				stopProgressDialog();
				removeMessages(101);
				if(list != null && list.size() > 0){//有返回值
					if(list.size() > 10){//如果有10条以上数据，设置上拉加载
						lv.setMode(Mode.PULL_FROM_END);
					}
					lv.setVisibility(View.VISIBLE);
					show_nodata.setVisibility(View.GONE);
					// paged runs before the adapter is built and with isAdd false, so here it only
					// fills showList with the first page.
					paged();
					adapter=new SimuBonusAdapter(SimuCumulativeBonusActivity.this, showList);
					lv.setAdapter(adapter);
	 	   		}else{
	 	   			lv.setVisibility(View.GONE);
					show_nodata.setVisibility(View.VISIBLE);
	 	   		}
				break;
			case 2:
				// Message 2 is posted 2 seconds after a pull-up page is added and finishes the
				// pull-to-refresh animation.
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			case 100:	//断开网络连接
				showToast("网络不可用，请检查网络");
				break;
			case 101:	//网络请求时间超过20s
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
    	};
    };

	@Override
	public void refresh() {
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_text_layout:
			Intent intent=new Intent(SimuCumulativeBonusActivity.this, ChoiceByTime.class);
			intent.putExtra("from", 2);
			// Request code 100; onActivityResult acts on any result that carries an intent,
			// without checking either code.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 截取数据滚动加载
	 */
	private void paged() {	
		Log.i("Tag", "pIndex:"+pageIndex);
		// Stops once pageIndex exceeds list.size()/pageNum; with 32 records 32/15 = 2, so pages 0,
		// 1 and 2 copy items 0-14, 15-29 and 30-31, and the fourth call shows the toast.
		if (pageIndex > list.size()/pageNum) {
			showToast("没有更多数据了");
		}else {
			// Copies at most pageNum items starting at pageIndex*pageNum, stopping early at the
			// end of list.
			for (int i = pageIndex*pageNum,count=0; i < list.size()
					&& count < pageNum; i++,count++) {
				showList.add(list.get(i));
			}
			pageIndex++;
		}
		if(isAdd){  
			isAdd = false;  
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(2, 2000);	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// A fresh showList and pageIndex 0 are needed because message 1 pages from the start
			// and builds a new adapter over showList.
			showList=new ArrayList<SimuBonusBean>();
	    	pageIndex=0;
			beginTime=data.getStringExtra("beginTime");
			endTime=data.getStringExtra("endTime");
			getData();
		}
	}
}
