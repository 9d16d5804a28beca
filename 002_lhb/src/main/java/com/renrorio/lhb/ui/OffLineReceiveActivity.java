/*
 * Shows the logged-in user's receiving entries. On start it posts the account with line_type 1 on
 * a background task, parses the reply into a list of merchant entries and passes it to `handler`.
 * The handler either fills the list view or reports that there are none. A 20-second delayed
 * message acts as the request timeout, and the record button opens the receipt history screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.OfflineReceiveAdapter;
import com.renrorio.lhb.model.OfflineMerchantInfo;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserOfflineImgs;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 我要收款
 * */
public class OffLineReceiveActivity extends StsActivity implements
		View.OnClickListener {

	// 商家信息列表
	private List<OfflineMerchantInfo> list;
	// 展示商家的Listview
	private ListView offline_receive_lv;
	// 适配器
	private OfflineReceiveAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_receive);

		init();
		setEvent();
		// 获取网络数据
		getNetData();
	}

	/**
	 * 进行初始化系操作
	 * */
	private void init() {
		TextView title = (TextView) findViewById(R.id.offline_title);
		offline_receive_lv = (ListView) findViewById(R.id.offline_receive_lv);

		title.setText("收款二维码");
	}

	/**
	 * 设置点击事件
	 * */
	private void setEvent() {
		// 返回按钮
		this.findViewById(R.id.offline_back_btn).setOnClickListener(this);
		// 获取二维码记录
		this.findViewById(R.id.offline_receive_record).setOnClickListener(this);
	}

	/**
	 * 私有方法，用来获取网络数据
	 * */
	private void getNetData() {
		if (isNetworkConnected(this)) {
			this.startProgressDialog();
			// 延时发送超时指令
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String uname = SharedPerferenceUtil
							.getAccount(OffLineReceiveActivity.this);
					params.put("username", uname);
					params.put("line_type", "1");
					// 签名
					String sign = MyHttpUtil.getMD5("line_type=1&username="
							+ uname);
					// The signature is the MD5 of the same two parameters joined in alphabetical
					// key order.
					params.put("sign", sign);
					// 获取返回数据
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.url_offline_imgs)),
							params);
					// Nothing is posted for an empty reply, so the delayed 101 message is then
					// what closes the progress dialog.
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "offlie_receive=" + result);

						ParserOfflineImgs parser = new ParserOfflineImgs();
						list = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only case 1 cancels the pending timeout. The stopProgressDialog call after the
			// switch runs for every message.
			switch (msg.what) {
			case 1:
				removeMessages(101);
				// A null list from a failed parse and an empty list both lead to the "not yet
				// registered" toast.
				if (list != null && list.size() != 0) {
					adapter = new OfflineReceiveAdapter(list);
					offline_receive_lv.setAdapter(adapter);
					// This runs after setAdapter so that it works on the rows the new adapter
					// supplies.
					Utility.setListViewHeightBasedOnChildren(offline_receive_lv);
				} else {
					showToast("您暂未入驻宝民之家");
				}
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			}
			stopProgressDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.offline_back_btn:
			finish();
			break;
		case R.id.offline_receive_record:
			Intent intent = new Intent(this, OffLineReceiveRecordActivity.class);
			startActivity(intent);
			break;
		}
	}
}
