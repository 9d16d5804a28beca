/*
 * Fetches and shows the manager of one product: name, introduction and a product list through
 * SimuManagerAdapter. getData posts product_id with an MD5 signature of the same pair inside a
 * manager task, and the parsed bean reaches the views only through handler message 1. A 20-second
 * delayed message 101 closes the dialog with a toast unless message 1 removes it first, and
 * refresh repeats the fetch.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.SimuManagerAdapter;
import com.renrorio.lhb.model.SimuFundManagerBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *基金经理
 */
public class SimuFundManagerActivity extends NeedRefreshStsActivity{
	
	
	private String productId;
	private ImageView back_btn;
	private TextView title;
	private TextView simu_fund_manager_name;
	private TextView simu_fund_manager_intro;
	private ListView simu_fund_manager_products;
	private SimuManagerAdapter adapter;
	/**
	 * Written by the request task and read only in case 1 of the handler.
	 */
	private SimuFundManagerBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simu_fund_manager);
        productId=getIntent().getStringExtra("product_id");
        init();
        getData();
    }
    
    private void init(){
    	back_btn=(ImageView)findViewById(R.id.back_btn);
    	title=(TextView)findViewById(R.id.title_tv);
    	simu_fund_manager_name=(TextView)findViewById(R.id.simu_fund_manager_name);
    	simu_fund_manager_intro=(TextView)findViewById(R.id.simu_fund_manager_intro);
    	simu_fund_manager_products=(ListView)findViewById(R.id.simu_fund_manager_products);
    	title.setText("基金经理");
    	back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    private void getData(){
    	if (isNetworkConnected(SimuFundManagerActivity.this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String ,String> params=new HashMap<String, String>();
					params.put("product_id", productId);
					String sign=MyHttpUtil.getMD5("product_id="+productId);
					params.put("sign", sign);
					String result=MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.url_simu_manager)), params);
					// An empty response sends no message, so the progress dialog stays until the
					// 101 timeout.
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "manager:"+result);
						bean = JSONParser.getSimuFundManager(result);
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
				if (bean != null) {
					simu_fund_manager_name.setText(bean.getName());
					simu_fund_manager_intro.setText(bean.getIntro());
					// The list adapter is set only when products is non-null; otherwise the list
					// keeps whatever adapter it already had.
					if (bean.getProducts()!=null) {
						adapter=new SimuManagerAdapter(SimuFundManagerActivity.this, bean.getProducts());
						simu_fund_manager_products.setAdapter(adapter);
					}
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

	@Override
	public void refresh() {
		getData();
	}
}
