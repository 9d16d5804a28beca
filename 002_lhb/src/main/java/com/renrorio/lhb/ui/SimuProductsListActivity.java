/*
 * Lists simulated-trading products in one of three modes chosen by the "from" extra, and shows a
 * no-data panel when nothing matches. Modes 0 and 1 download the full product list and keep only
 * items whose kind equals the mode; mode 2 downloads the account's held trades and shows them as
 * received. Loading runs on every onResume and on refresh, as a task on manager, and the parsed
 * list reaches the UI through handler. Tapping an item opens SimuProductInfoActivity, except in
 * mode 2.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.SimuProductAdapter;
import com.renrorio.lhb.model.SimuProductBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模拟交易产品列表
 * 
 */
public class SimuProductsListActivity extends NeedRefreshStsActivity {

	private int from; // 0、保本产品，1、不保本产品，2、持仓资产
	/**
	 * Unfiltered reply for modes 0 and 1; differData builds showList from it.
	 */
	private List<SimuProductBean> allList;
	/**
	 * Rows given to the adapter: a filtered copy in modes 0 and 1, and the parsed trade list in
	 * mode 2.
	 */
	private List<SimuProductBean> showList;
	private ListView simu_products_list_lv;
	private RelativeLayout show_nodata;

	
	/**
	 * Runs on the main thread: 100 for no network, 101 for timeout, 0x1 when the full list is
	 * ready for filtering, 0x2 when the trade list is ready.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 0x1:
				stopProgressDialog();
				removeMessages(101);
				// A filter that keeps nothing shows the same no-data panel as an empty reply, for
				// example when from is 0 and every item has kind 1.
				if (allList == null || allList.size() == 0) {
					show_nodata.setVisibility(View.VISIBLE);
					simu_products_list_lv.setVisibility(View.GONE);
				} else {
					differData();
					if (showList.size() != 0) {
						show_nodata.setVisibility(View.GONE);
						simu_products_list_lv.setVisibility(View.VISIBLE);
						// A new adapter is built on each load instead of updating the old one.
						adapter = new SimuProductAdapter(SimuProductsListActivity.this, showList, from);
						simu_products_list_lv.setAdapter(adapter);
					} else {
						show_nodata.setVisibility(View.VISIBLE);
						simu_products_list_lv.setVisibility(View.GONE);
					}
				}
				break;
			case 101:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 0x2:
				stopProgressDialog();
				removeMessages(101);
				if (showList == null || showList.size() == 0) {
					show_nodata.setVisibility(View.VISIBLE);
				} else {
					adapter = new SimuProductAdapter(SimuProductsListActivity.this, showList, from);
					simu_products_list_lv.setAdapter(adapter);
				}
				break;
			}
		}

	};
	private SimuProductAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simu_products_list);
		// Defaults to mode 0 when the extra is absent.
		from = getIntent().getIntExtra("from", 0);
		init();

	}

	
	private void init() {
		simu_products_list_lv = (ListView) findViewById(R.id.simu_products_list_lv);
		show_nodata = (RelativeLayout) findViewById(R.id.show_noData);
		TextView show_nodata_text = (TextView) findViewById(R.id.show_nodata_text);
		switch (from) {
		case 0:
			show_nodata_text.setText("暂无保本产品");
			break;
		case 1:
			show_nodata_text.setText("暂无不保本产品");
			break;
		case 2:
			show_nodata_text.setText("暂无持仓资产产品");
			break;
		default:
			break;
		}

		simu_products_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows in mode 2 are not clickable; the id and total fund of the tapped row go to
				// the detail screen.
				if (showList != null && showList.size() != 0&& from != 2) {
					Intent intent = new Intent(SimuProductsListActivity.this, SimuProductInfoActivity.class);
					intent.putExtra("product_id", showList.get(position).getId());
					intent.putExtra("totalsimu", showList.get(position).getTotalFund());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the tab or screen
		// becomes visible again.
		switch (from) {
		case 0:
			getData();
			break;
		case 1:
			getData();
			break;
		case 2:
			geChicangData();
			break;

		default:
			break;
		}
	}

	
	private void getData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// The request carries no fields other than the sign.
					String sign = MyHttpUtil.getMD5("");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.url_simu_product_list)), params);
					if (!TextUtils.isEmpty(result)) {
						allList = JSONParser.getSimuProductList(result);
						handler.sendEmptyMessage(0x1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	
	private void geChicangData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// The account is read on the task's thread at each load.
					String uname = SharedPerferenceUtil.getAccount(SimuProductsListActivity.this);
					params.put("username", uname);
					String sign = MyHttpUtil.getMD5("username=" + uname);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.url_simu_trade)), params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "result:" + result);
						showList = JSONParser.getSimuTrade(result);
						handler.sendEmptyMessage(0x2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	
	private void differData() {
		showList = new ArrayList<SimuProductBean>();
		// List order is kept; with from 1 and kinds [0, 1, 1], showList holds the last two items.
		for (int i = 0; i < allList.size(); i++) {
			if (from == allList.get(i).getKind()) {
				showList.add(allList.get(i));
			}
		}
	}

	@Override
	public void refresh() {
		// Picks the loader the same way onResume does.
		if (from == 2) {
			geChicangData();
		} else {
			getData();
		}
	}
}
