/*
 * Lets the user force an early transfer out of one purchase record. On open it fires two
 * background requests: one for the rate list and one for the profit earned so far, based on whole
 * days since the profit start date. Results return to the main-thread handler as messages 2 and 3,
 * and either one closes the shared progress dialog and reveals the content. The transfer itself
 * runs only after a confirmation dialog; it reports through message 4 and closes the screen on
 * success. Every request schedules message 5 as a 20-second timeout.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.ForceOutAdapter;
import com.renrorio.lhb.model.BuyRecordInfo;
import com.renrorio.lhb.model.ForceOutInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaijinForceOutActivity extends NeedRefreshStsActivity implements
		OnClickListener {
	private ImageView back;
	private TextView title;
	private LinearLayout content_ll;
	private TextView money_tv;
	private TextView income_tv;
	private Button out_btn;
	private ListView lv;

	private BuyRecordInfo info;
	private List<ForceOutInfo> list;
	private ForceOutAdapter adapter;
	/**
	 * Whole days since the profit start date; it stays 0 if the date cannot be parsed.
	 */
	private int days;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_force_out);

		init();
		// One dialog covers both requests; whichever reply arrives first, message 2 or 3, closes
		// it.
		startProgressDialog();
		getForceInfo();
		getProfit();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		content_ll = (LinearLayout) findViewById(R.id.pt_force_out_content);
		money_tv = (TextView) findViewById(R.id.pt_force_outmoney_tv);
		income_tv = (TextView) findViewById(R.id.pt_gain_money_tv);
		out_btn = (Button) findViewById(R.id.pt_outs_money_btn);
		lv = (ListView) findViewById(R.id.pt_force_out_lv);

		title.setText("强制转出");
		back.setOnClickListener(this);
		out_btn.setOnClickListener(this);

		Intent i = getIntent();
		// The intent extras must carry a BuyRecordInfo under "info"; its amount, start date and
		// record id feed all three requests.
		info = (BuyRecordInfo) i.getExtras().getSerializable("info");
		money_tv.setText(info.getAmount() + "元");
		String start = info.getProfitBeginDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date effectTime = sdf.parse(start);
			Date current = new Date();
			// Integer division truncates, so a start date 3 days and 5 hours ago gives 3; the
			// parsed date is midnight local time.
			days = (int) ((current.getTime() - effectTime.getTime()) / (1000 * 60 * 60 * 24));
			Log.i("Tag", days + "");
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	private void getProfit() {
		if (isNetworkConnected(this)) {
			// Each request schedules its own message 5, and removeMessages(5) in any reply cancels
			// every pending one.
			handler.sendEmptyMessageDelayed(5, 20000);

			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("amount", info.getAmount());
					params.put("days", days + "");

					// The signed string lists amount and then days.
					String base = "amount=" + info.getAmount() + "&days=" + days;
					String sign = MyHttpUtil.getMD5(base);
					params.put("sign", sign);

					String url = getString(R.string.ip)
							.concat(getString(R.string.pt_forceOut_profit));
					String result = MyHttpUtil.doPost(url, params);

					if (!TextUtils.isEmpty(result)) {
						String realtimeProfit = JSONParser.getCalProfit(result);
						Log.i("Tag", result);
						// The profit travels in msg.obj rather than in a field, unlike the list
						// from getForceInfo.
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.obj = realtimeProfit;
						handler.sendMessage(msg);
					}
				}
			});
		} 
	}

	private void getForceInfo() {
		if (isNetworkConnected(this)) {
			handler.sendEmptyMessageDelayed(5, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BaijinForceOutActivity.this);
					params.put("username", account);
					// The date bounds are sent empty, and the sign covers only the username.
					params.put("bdate", "");
					params.put("edate", "");

					String base = "username=" + account;
					String sign = MyHttpUtil.getMD5(base);
					params.put("sign", sign);

					String url = getString(R.string.ip)
							.concat(getString(R.string.pt_forceOut_rate));

					String result = MyHttpUtil.doPost(url, params);

					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", result);
						list = JSONParser.getForceOutInfos(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.pt_outs_money_btn:
			// The transfer runs only after the user confirms here; cancel just dismisses the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认强制转出？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							forceOut();

						}
					});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();

			break;

		default:
			break;
		}
	}

	private void forceOut() {

		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(5, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BaijinForceOutActivity.this);
					params.put("username", account);
					params.put("record_id", info.getRecondId());
					Log.i("Tag", info.getRecondId());
					// The sign base puts record_id before username.
					String base = "record_id=" + info.getRecondId()
							+ "&username=" + account;
					String sign = MyHttpUtil.getMD5(base);
					params.put("sign", sign);

					String url = getString(R.string.ip)
							.concat(getString(R.string.pt_forceOut));

					String result = MyHttpUtil.doPost(url, params);

					if (!TextUtils.isEmpty(result)) {
						ResultInfo resultInfo = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 4;
						msg.obj = resultInfo;
						handler.sendMessage(msg);
					}
				}
			});
		} 
		
		else {
			// Without a connection, only this action shows a toast; the two loading requests do
			// nothing.
			handler.sendEmptyMessage(1);
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 网络判断
				showToast("网络不可用，请检查网络");
				break;
			case 2:

				stopProgressDialog();
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				adapter = new ForceOutAdapter(list);
				lv.setAdapter(adapter);
				// Recomputes the list's height from its rows, so it must follow setAdapter.
				Utility.setListViewHeightBasedOnChildren(lv);

				break;
			case 3:
				// 计算的收益
				stopProgressDialog();
				removeMessages(5);
				content_ll.setVisibility(View.VISIBLE);
				String profit = (String) msg.obj;
				income_tv.setText(profit + "元");
				break;
			case 4:
				// 强制转出
				stopProgressDialog();
				removeMessages(5);
				ResultInfo info = (ResultInfo) msg.obj;
				if (info != null) {
					// Code 0 means success: the server message is shown and the screen closes. Any
					// other code only shows the message.
					if (info.getCode() == 0) {
						showToast(info.getMsg());
						finish();
					} else {
						showToast(info.getMsg());
					}
				} else {
					// A null ResultInfo is treated the same as a bad network.
					showToast("网络不给力");
				}
				break;

			// 超时
			case 5:
				// Fires 20 seconds after a request unless a reply removed it first.
				stopProgressDialog();
				showToast("网络不给力");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void refresh() {
		// Re-runs both loading requests; the force-out itself is never repeated here.
		getForceInfo();
		getProfit();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	};
}
