/*
 * Loads one product's asset allocation from the server and draws it as a ring chart with a
 * colour-keyed legend. onCreate reads product_id and the screen size, binds views in init, then
 * calls getData. getData posts a signed request inside a manager task and reports back only
 * through handler messages. Message 1 calls setData once the parsed bean is present, message 101
 * is a 20-second timeout that message 1 cancels, and refresh repeats the same fetch.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.SimuAssetConfigBean;
import com.renrorio.lhb.model.SimuAssetItemBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.view.Annulus;
import com.renrorio.lhb.view.Round;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *资产配置
 */
public class SimuAssetConfigActivity extends NeedRefreshStsActivity{
	
	/**
	 * Product id from the launching intent's product_id extra; it is sent both as a parameter and
	 * inside the signed string.
	 */
	private String productId;
	private ImageView back_btn;
	private TextView title;
	private TextView simu_asset_config_time;
	private FrameLayout simu_asset_config_annulus;
	private LinearLayout simu_asset_config_intro;
	/**
	 * Screen size in pixels, read once in onCreate; the ring radius is a seventh of the height and
	 * the ring is given half the width.
	 */
	private int scrWidth,scrHeight;
	/**
	 * Parsed response, written by the request task and read by setData only after message 1
	 * arrives.
	 */
	private SimuAssetConfigBean bean;
	/**
	 * Slice colours are assigned by position and repeat after ten slices, including the filler slice
	 * added when percents sum below 100.
	 */
	private int[][] colors = new int[][]{
			{255, 105, 180},//粉红浅
			{238, 130, 238},//紫罗兰
			{186, 85, 211},//中兰花紫
			{123, 104, 238},//中板岩蓝
			{0, 0, 255},//蓝色
			{65, 105, 225},//皇家蓝
			{0, 191, 255},//深天蓝
			{50, 205, 50},//酸橙绿
			{34, 139, 34},//森林绿
			{124, 252 ,0},//草坪绿
	};
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simu_asset_config);
        productId=getIntent().getStringExtra("product_id");
        DisplayMetrics dm=getResources().getDisplayMetrics();
        scrWidth=dm.widthPixels;
        scrHeight=dm.heightPixels;
        init();
        getData();
    }
    
    private void init(){
    	back_btn=(ImageView)findViewById(R.id.back_btn);
    	title=(TextView)findViewById(R.id.title_tv);
    	simu_asset_config_time=(TextView)findViewById(R.id.simu_asset_config_time);
    	simu_asset_config_annulus=(FrameLayout)findViewById(R.id.simu_asset_config_annulus);
    	simu_asset_config_intro=(LinearLayout)findViewById(R.id.simu_asset_config_intro);
    	title.setText("资产配置");
    	back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * 获取网络数据
     */
    private void getData(){
    	// Offline, only message 100 is sent, so neither the progress dialog nor the timeout is
    	// started.
    	if (isNetworkConnected(SimuAssetConfigActivity.this)) {
			startProgressDialog();
			// Timeout guard: if message 1 has not removed this within 20 seconds, case 101 closes
			// the dialog and shows a toast.
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String , String> params=new HashMap<String, String>();
					params.put("product_id",productId);
					// The signature is the MD5 of the same product_id pair that is posted in
					// params.
					String sign=MyHttpUtil.getMD5("product_id="+productId);
					params.put("sign",sign);
					String result=MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.url_simu_asset)), params);
					// An empty response sends no message, so the dialog stays up until the 101
					// timeout fires.
					if(!TextUtils.isEmpty(result)){
						Log.i("Tag", "asset:"+result);
						bean = JSONParser.getSimuAssetConfig(result);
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
				// Cancels the pending timeout so a late 101 cannot show the slow-network toast
				// after a success.
				removeMessages(101);
				if (bean != null) {
					setData();
				}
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
    
    /**
     * 显示在ui上
     */
	private void setData(){
    	// getTotal is parsed as a double and scaled to 万 (divided by 10000) below one hundred
    	// million, else to 亿; for example 50000000 gives 5000.0万 and 250000000 gives 2.5亿.
    	double total=Double.parseDouble(bean.getTotal());
    	String tString;
    	if (total/100000000<1) {
			tString=total/10000+"万";
		}else {
			tString=total/100000000+"亿";
		}
    	simu_asset_config_time.setText("时间："+bean.getAssetTime());
    	// Ring radius: with a 1920-pixel screen height r is 274, and the ring's frame is given
    	// height 2*r = 548.
    	int r=scrHeight/7;
    	float cur_percent=0.0f;
    	List<SimuAssetItemBean> list=bean.getItems();
    	for (int i = 0; i < list.size(); i++) {
			cur_percent+=list.get(i).getPercent();
		}
    	float[] data = null;
    	int[][] ccolor=null;
    	// When the item percents sum below 100, one extra slot is reserved for the remainder; for
    	// example items of 40 and 35 give data {40, 35, 25}.
    	if (cur_percent<100) {
    		data=new float[list.size()+1];
    		ccolor=new int[list.size()+1][];
		}else {
			data=new float[list.size()];
			ccolor=new int[list.size()][];
		}
    	for (int i = 0; i < list.size(); i++) {
			data[i]=list.get(i).getPercent();
		}
    	if (cur_percent<100) {
			data[list.size()]=100-cur_percent;
		}
    	// Colours repeat once data has more than ten entries, because colors has ten rows.
    	for (int i = 0; i < data.length; i++) {
			ccolor[i]=colors[i%colors.length];
		}
    	LinearLayout.LayoutParams annulusParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,2*r);
    	simu_asset_config_annulus.setLayoutParams(annulusParams);
    	// Both containers are cleared first so a refresh does not stack a second ring and legend
    	// on top of the old ones.
    	simu_asset_config_annulus.removeAllViews();
    	simu_asset_config_intro.removeAllViews();
		Annulus annulus = new Annulus(SimuAssetConfigActivity.this, scrWidth/2, r, r, data,ccolor);
		simu_asset_config_annulus.addView(annulus);
		TextView total_tv=new TextView(this);
		FrameLayout.LayoutParams tParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER gravity inside the FrameLayout puts the total label over the middle of the ring
		// added just before it.
		tParams.gravity=Gravity.CENTER;
		total_tv.setTextSize(20);
		total_tv.setText("总资产\n"+tString);
		total_tv.setLayoutParams(tParams);
		simu_asset_config_annulus.addView(total_tv);
		LinearLayout.LayoutParams roundParams=new LinearLayout.LayoutParams(24, 24);
		roundParams.gravity=Gravity.CENTER_VERTICAL;
		LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.gravity=Gravity.CENTER_VERTICAL;
		LinearLayout ll=new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llParams.gravity=Gravity.CENTER_HORIZONTAL;
		int i = 0;
		// Legend rows hold three entries: after entries 0, 1 and 2 (i%3==2) the row is committed
		// and a new one started. The loop stops at list.size(), so it never reaches the filler
		// slot.
		for ( i = 0; i < data.length&&i<list.size(); i++) {
				Round round=new Round(this, 12,ccolor[i]);
				round.setLayoutParams(roundParams);
				ll.addView(round);
				TextView tv=new TextView(SimuAssetConfigActivity.this);
				tv.setTextSize(14);
				tv.setText(list.get(i).getName()+"("+data[i]+"%"+")");
				tv.setLayoutParams(tvParams);
				ll.addView(tv);
				if (i%3==2) {
					ll.setLayoutParams(llParams);
					simu_asset_config_intro.addView(ll);
					ll=new LinearLayout(this);
					ll.setOrientation(LinearLayout.HORIZONTAL);
				}
			}
		// After the loop i equals list.size(); it also equals data.length-1 only when a filler
		// slot exists, and then an 其他 entry for the remainder goes into the open row, which can
		// make that row four entries long.
		if (i==data.length-1&&i==list.size()) {
			Round round=new Round(this, 12,ccolor[i]);
			round.setLayoutParams(roundParams);
			ll.addView(round);
			TextView tv=new TextView(SimuAssetConfigActivity.this);
			tv.setTextSize(14);
			tv.setText("其他"+"("+data[i]+"%"+")");
			tv.setLayoutParams(tvParams);
			ll.addView(tv);
			ll.setLayoutParams(llParams);
			simu_asset_config_intro.addView(ll);
		}else {
			// Otherwise the open row is committed as it is; when the item count is a multiple of
			// three it holds no entries.
			ll.setLayoutParams(llParams);
			simu_asset_config_intro.addView(ll);
		}
    }

	@Override
	public void refresh() {
		// Refetches and redraws; setData clears the old ring and legend itself.
		getData();
	}
}
