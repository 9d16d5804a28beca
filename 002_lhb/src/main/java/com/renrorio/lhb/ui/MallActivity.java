/*
 * Shows the coin mall's goods in a grid, loading them when the screen is created and again
 * whenever refresh is called. getNetData sends a signed request for the stored account on
 * manager's worker, parses the reply into list and sends message 2 to the handler. A delayed
 * message 3 acts as a 20-second timeout, and message 2 cancels it. Tapping a cell passes that
 * GoodsInfo to TreasureBiBuyInfo, and the cart button opens ShopCarActivity.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallGoodsAdapter;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallActivity extends NeedRefreshStsActivity implements OnClickListener{
	private ImageView back,shopCar;
	private TextView title;
	private GridView gv;
	private List<GoodsInfo> list;
	private RelativeLayout noData_rl;
	private MallGoodsAdapter adapter;
	private WindowManager wm;
	/**
	 * Runs on the main thread and is the only place views change after a load: message 2 means the
	 * worker finished, and message 3 means the 20-second timeout fired first.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2://获取成功
				stopProgressDialog();
				// Cancels the pending timeout so that a finished load is not followed by the
				// network toast.
				removeMessages(3);
				// Only a null result shows the no-data panel; a non-null empty list hides it and
				// leaves an empty grid.
				if(list!=null){
					noData_rl.setVisibility(View.GONE);
					adapter = new MallGoodsAdapter(MallActivity.this, list,wm);
					gv.setAdapter(adapter);
				}else{
					noData_rl.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall);
		// Kept so it can be handed to each new MallGoodsAdapter in message 2.
		wm = this.getWindowManager(); 
		init();
		getNetData();
	}
	private void init(){
		back = (ImageView)findViewById(R.id.mall_back_btn);
		title = (TextView)findViewById(R.id.mall_title_tv);
		shopCar = (ImageView)findViewById(R.id.mall_shopCar_btn);
		gv = (GridView)findViewById(R.id.mall_gv);
		noData_rl = (RelativeLayout)findViewById(R.id.show_noData);
		title.setText(getString(R.string.home_mall));
		back.setOnClickListener(this);
		shopCar.setOnClickListener(this);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The network is checked on every tap, and position indexes list directly, so list
				// must be the list the current adapter was built from.
				if(isNetworkConnected(MallActivity.this)){
					Intent intent = new Intent(MallActivity.this,TreasureBiBuyInfo.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					showToast("网络不可用，请检查网络");
				}
			}
		});
	}
	private void getNetData(){
		if(isNetworkConnected(this)){
			startProgressDialog();
			// If the reply is empty, message 2 is never sent, so this timeout is what closes the
			// dialog and shows the toast after 20000 ms. When offline nothing is requested at all.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String,String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(MallActivity.this);
					params.put("username", account);
					// The sign is the MD5 of the same key=value text that is sent, "username="
					// followed by the account.
					String sign = MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.coin_mall)), params);
					Log.i("Tag","ssss"+result);
					if(!TextUtils.isEmpty(result)){
						list = JSONParser.getMallGoods(result);
						Log.i("Tag",result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mall_back_btn:
			finish();
			break;
		case R.id.mall_shopCar_btn:
			Intent intent = new Intent(this,ShopCarActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public void refresh() {
		// Repeats the full load, and a successful load builds a fresh adapter.
		getNetData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netStateReceiver is inherited, and it is unregistered when the screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}
}
