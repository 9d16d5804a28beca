/*
 * Shows the order amount and discount passed in by the caller and, when the user taps pay, asks
 * the server for a transaction number (tn) and hands it to the UnionPay plugin. getTn posts the
 * order on a task queued on manager. The reply is parsed into mposPayBean, and message 1 moves
 * control to handler on the main thread, which either shows the server's message or stores tn and
 * calls getNoCardPay. The plugin's outcome comes back through onActivityResult, which shows a
 * dialog and returns RESULT_OK to the caller after a success.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: OfflineNocardPayActivity
 * @Description: 无卡支付
 */
public class OfflineNocardPayActivity extends StsActivity implements
		View.OnClickListener {
	private String discount;
	private double amount;
	private TextView offline_title;
	private TextView offline_paynocard_discount;
	private TextView offline_paynocard_amount;

	private String account;
	private MposPayBean mposPayBean;
	private String tn;
	private OrderInfo order;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_paynocard);
		Intent intent = getIntent();
		discount = intent.getStringExtra("discount");
		amount = intent.getDoubleExtra("amount", 0.0);
		// The caller must put a Serializable OrderInfo under "order". Its id and description feed
		// the request in getTn.
		order = (OrderInfo) intent.getExtras().getSerializable("order");
		account = SharedPerferenceUtil.getAccount(this);
		init();
		setEvent();
	}

	private void init() {
		offline_title = (TextView) findViewById(R.id.offline_title);
		offline_paynocard_discount = (TextView) findViewById(R.id.offline_paynocard_discount);
		offline_paynocard_amount = (TextView) findViewById(R.id.offline_paynocard_amount);
		offline_title.setText("确认信息");
		// The amount prints the way Java prints a double, so 10 shows as 付款金额：10.0元.
		offline_paynocard_amount.setText("付款金额：" + amount + "元");
		offline_paynocard_discount.setText("优惠折扣：" + discount + "折");
	}

	private void setEvent() {
		findViewById(R.id.offline_back_btn).setOnClickListener(this);
		findViewById(R.id.offline_paynocard_pay).setOnClickListener(this);
	}

	private void getTn() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", order.getOutOrderId());
					params.put("order_desc", order.getGoodExplain());
					
					// The signed text holds the same three pairs as params, joined with & in
					// ascending key order: order_desc, orderid, pay_type.
					String sign = MyHttpUtil.getMD5("order_desc="+order.getGoodExplain()+"&orderid="+order.getOutOrderId()+"&pay_type=3");
					params.put("sign",sign);
					String data = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					// An empty response sends no message, so handler is not called for this tap.
					if (!TextUtils.isEmpty(data)) {
						mposPayBean = JSONParser.getMposPayBean(data);
						handler.sendEmptyMessage(1);
					}

				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}
	
	/**
	 * Must run after the handler has stored tn. The mode string comes from the m_mode resource.
	 */
	public void getNoCardPay(){
		// 启动无卡支付
		UPPayAssistEx.startPayByJAR(this,
				PayActivity.class, null, null, tn,
				getString(R.string.m_mode));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offline_paynocard_pay:
			getTn();
			break;
		case R.id.offline_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 银联支付消息提示
	 */
	private String msg = "";
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			this.removeMessages(101);
			switch (msg.what) {
			case 1:
				// A non-empty msg in the reply is shown as a toast and stops the flow. Only an
				// empty msg lets tn go on to the plugin.
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					tn = mposPayBean.getTn();
					getNoCardPay();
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
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// pay_result is compared case-insensitively, and "cancel" returns without showing a
		// dialog.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the success text closes the screen with RESULT_OK. After a failure the
				// dialog closes and the user stays here.
				if (msg == "支付成功！") {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		builder.create().show();
	}
}
