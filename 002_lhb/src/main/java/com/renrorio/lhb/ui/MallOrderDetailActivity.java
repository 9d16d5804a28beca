/*
 * Shows one mall order's details, using the order_id from the launching Intent and the account
 * stored in shared preferences. getNetData posts both with an MD5 sign through manager, parses the
 * reply in the background, and sends code 1 to the main-thread handler, which fills the text
 * fields and the sub-item list. A 20 s delayed 101 message reports a timeout if no reply cancels
 * it.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallOrderDetailAdapter;
import com.renrorio.lhb.model.MallOrderDetail;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserMallOrderDetail;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class MallOrderDetailActivity extends StsActivity {
	private TextView mall_order_detail_name;
	private TextView mall_order_detail_orderid;
	private TextView mall_order_detail_transtime;
	private TextView mall_order_detail_amount;
	private ListView mall_order_detail_lv;
	private TextView mall_order_detail_state;
	private MallOrderDetail orderDetail;
	private String orderId;
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_order_detail);
		orderId = getIntent().getStringExtra("order_id");
		account = SharedPerferenceUtil.getAccount(this);
		init();
		setEvent();
		getNetData();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.title_tv);
		mall_order_detail_name = (TextView) findViewById(R.id.mall_order_detail_name);
		mall_order_detail_orderid = (TextView) findViewById(R.id.mall_order_detail_orderid);
		mall_order_detail_transtime = (TextView) findViewById(R.id.mall_order_detail_transtime);
		mall_order_detail_amount = (TextView) findViewById(R.id.mall_order_detail_amount);
		mall_order_detail_lv = (ListView) findViewById(R.id.mall_order_detail_lv);
		mall_order_detail_state = (TextView) findViewById(R.id.mall_order_detail_state);
		title.setText("交易详情");
	}

	private void setEvent() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					params.put("orderid", orderId);
					// Sign text is "orderid=…&username=…", with the keys in alphabetical order,
					// matching the posted pairs.
					String sign = MyHttpUtil.getMD5("orderid=" + orderId
							+ "&username=" + account);
					params.put("sign", sign);
					String url = getString(R.string.ip)
							+ getString(R.string.url_mall_order_detail);
					String ret = MyHttpUtil.doPost(url, params);
					// If the reply is empty, no message is sent, and the progress dialog stays up
					// until the 101 timeout closes it.
					if (!TextUtils.isEmpty(ret)) {
						ParserMallOrderDetail parser = new ParserMallOrderDetail();
						orderDetail = parser.parse(ret);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				removeMessages(101);
				// A reply the parser could not turn into an order still closes the dialog but
				// leaves every field blank.
				if (orderDetail != null) {
					mall_order_detail_name.setText("商品信息："
							+ orderDetail.getName());
					mall_order_detail_orderid.setText("订单号："
							+ orderDetail.getId());
					mall_order_detail_transtime.setText("交易时间："
							+ orderDetail.getTrasTime());
					mall_order_detail_amount.setText("支付金额："
							+ orderDetail.getAmount() + "元");
					mall_order_detail_state.setText("交易状态："
							+ orderDetail.getState());
					// The sub-item list is filled only when the order has items; its height is
					// then set through Utility.setListViewHeightBasedOnChildren.
					if (orderDetail.getSubList() != null
							&& orderDetail.getSubList().size() != 0) {
						MallOrderDetailAdapter adapter = new MallOrderDetailAdapter(
								orderDetail.getSubList());
						mall_order_detail_lv.setAdapter(adapter);
						Utility.setListViewHeightBasedOnChildren(mall_order_detail_lv);
					}
				}
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			}
			// Runs for every code, so success, no network and timeout all close the progress
			// dialog.
			stopProgressDialog();
		};
	};
}
