/*
 * Shows the user's saved withdrawal bank cards and lets them open a withdrawal, add a card or
 * delete one. refresh() queues a signed POST on manager's background tasks, stores the parsed
 * cards in list and sends message 2 so the handler rebinds the adapter on the UI thread. Deletion
 * takes the same path, but with message 3, which then calls refresh() again. Every request also
 * schedules message 4 for twenty seconds later as a timeout, and a reply cancels it. A
 * "withdrawSuccess" broadcast closes the screen.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.CardInfoAdapter;
import com.renrorio.lhb.model.CardInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountWithdrawActivity extends NeedRefreshStsActivity implements View.OnClickListener{
	// 页面标题
	private TextView title;
	// 返回按钮
	private ImageView back;
	// 添加银行卡按钮
	private RelativeLayout addCard_btn;
	// 银行列表
	private ListView lv;
	private CardInfoAdapter adapter;
	/**
	 * Assigned on the worker thread inside refresh's task and read on the UI thread only after
	 * message 2 arrives; it stays null until the first successful response.
	 */
	private List<CardInfo> list;
	/**
	 * Index of the long-pressed row, read later by the delete task when the user confirms.
	 */
	private int deletePosition;
	private String trueName;
	private UserInfo info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_withdraw);
		init();
		refresh();
		Intent intent = getIntent();
		// The caller must put a serializable UserInfo under "info"; its name is later passed to
		// the add-card screen.
		info = (UserInfo) intent.getExtras().getSerializable("info");
		IntentFilter filter = new IntentFilter();
		filter.addAction("withdrawSuccess");
		// Unregistered in onDestroy, so each onCreate is paired with exactly one removal.
		registerReceiver(myReceiver, filter);
	}
	
	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		lv = (ListView) findViewById(R.id.account_withdraw_lv);
		addCard_btn = (RelativeLayout) findViewById(R.id.account_withdraw_add_card);
		title.setText("账户提现");
		back.setOnClickListener(this);
		addCard_btn.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(AccountWithdrawActivity.this, WithdrawEditActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes list directly, because the adapter was built from the same
				// list object.
				bundle.putSerializable("info", list.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Showing the dialog before recording the position is harmless, because the delete
				// task reads deletePosition only after the confirm button is pressed.
				deleteAlertDialog();
				deletePosition = arg2;
				return true;
			}
		});
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("withdrawSuccess")){
				finish();
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_withdraw_add_card:
			Intent intent = new Intent(this, EditCardActivity.class);
			intent.putExtra("trueName", info.getName());
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void deleteAlertDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除提现账户信息？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isNetworkConnected(AccountWithdrawActivity.this)) {
					startProgressDialog();
					// Message 4 fires after 20000 ms unless case 3 removes it first.
					handler.sendEmptyMessageDelayed(4, 20000);
					manager.addTask(new Runnable() {
						
						@Override
						public void run() {
							String account = SharedPerferenceUtil.getAccount(AccountWithdrawActivity.this);
							String id = list.get(deletePosition).getId();
							Map<String, String> params = new HashMap<String, String>();
							params.put("username", account);
							params.put("record_id", id);
							// The signature is an MD5 of the parameters joined with their keys in
							// alphabetical order, for example "record_id=7&username=abc".
							String sign = MyHttpUtil.getMD5("record_id=" + id + "&username=" + account);
							params.put("sign", sign);
							String result = MyHttpUtil.doPost(getString(R.string.ip).concat(
									getString(R.string.delete_bank_card)), params);
							// An empty response sends nothing, so only the timeout message ends
							// the progress dialog.
							if (!TextUtils.isEmpty(result)) {
								ResultInfo info = JSONParser.getResult(result);
								Message msg = handler.obtainMessage();
								msg.what = 3;
								msg.obj = info;
								handler.sendMessage(msg);
							}
						}
					});
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
		
	// 1：网络不可用；2：银行卡列表已获取；3：删除结果；4：请求超时
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so it cannot show "网络不给力" after a successful load.
				removeMessages(4);
				// A null parse result leaves the previous adapter and rows in place.
				if (list != null){
					adapter = new CardInfoAdapter(list);
					lv.setAdapter(adapter);
					Utility.setListViewHeightBasedOnChildren(lv);
				}
				break;
			case 3:
				stopProgressDialog();
				removeMessages(4);
				ResultInfo info = (ResultInfo) msg.obj;
				showToast(info.getMsg());
				// Reloads the whole list from the server instead of removing the row locally,
				// whatever result the server reported.
				refresh();
				break;
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 4:
				// The background task is not cancelled, so a late reply can still arrive as
				// message 2 or 3 and update the list after the timeout toast.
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
		if (isNetworkConnected(this))
		{
			startProgressDialog();
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					String account = SharedPerferenceUtil.getAccount(AccountWithdrawActivity.this);
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					// Only username is signed here, as "username=" plus the account.
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.get_bank_card_list)), params);
					if (!TextUtils.isEmpty(result))
					{
						Log.i("Tag", result);
						list = JSONParser.getCards(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers must be unregistered before the activity goes away, or the system reports
		// the registrations as leaked.
		unregisterReceiver(netStateReceiver);
		unregisterReceiver(myReceiver);
	}
}
