/*
 * Lets the user pay a merchant whose number is cut from the intent's "msg" extra. Merchant details
 * and discounts are fetched on a background task, and each of the three pay buttons posts an order
 * for the typed amount. Both requests run on `manager` and report back through `handler`, which
 * fills the header or opens the matching payment screen. `payInfo`, `order` and `type` are the
 * state shared between the worker and the UI thread. `type` must be set before `order()` runs,
 * because the worker signs it and the handler switches on it after the reply.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.OfflineMerchantPayInfo;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserOfflinePayInfo;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 转账
 * */
public class OffLinePayActivity extends StsActivity implements View.OnClickListener {

	/**
	 * The image loader and the option factory are fetched in onCreate and used only to show the
	 * merchant logo once the details arrive.
	 */
	private ImageloaderConfigFactory configFactory;
	private ImageLoader imageLoader;

	// 商户头像
	private ImageView offline_pay_img;
	// 用户名
	private String username;
	// 商户号
	private String merchantNo;
	// 类型 1=可用支付，2=宝赑支付，13=无卡支付
	private int type;
	// 金额
	private String amount;
	// 头部的其他控件
	private TextView offline_pay_merchant, offline_pay_remark;
	private EditText offline_pay_amount;
	private Button offline_pay_coin, offline_pay_avilable, offline_pay_nocard;
	// 商户信息
	private OfflineMerchantPayInfo payInfo;
	// 订单
	private OrderInfo order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_pay);

		this.imageLoader = ImageLoader.getInstance();
		this.configFactory = ImageloaderConfigFactory.getInstance();

		// init must run first: setEvent attaches listeners to the buttons that init looks up, and
		// getNetData sends the merchantNo and username that init sets.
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
		offline_pay_img = (ImageView) findViewById(R.id.offline_pay_img);
		offline_pay_merchant = (TextView) findViewById(R.id.offline_pay_merchant);
		offline_pay_amount = (EditText) findViewById(R.id.offline_pay_amount);
		offline_pay_remark = (TextView) findViewById(R.id.offline_pay_remark);
		offline_pay_coin = (Button) findViewById(R.id.offline_pay_coin);
		offline_pay_avilable = (Button) findViewById(R.id.offline_pay_avilable);
		offline_pay_nocard = (Button) findViewById(R.id.offline_pay_nocard);

		title.setText("转账");

		// 获取账号
		username = SharedPerferenceUtil.getAccount(this);

		Intent intent = getIntent();
		String msg = intent.getExtras().getString("msg");
		Log.i("Tag", "log=" + msg);
		// Only text containing "code=" yields a merchant number. The value is everything after the
		// first "=" in the string, so "code=M001" gives "M001". Otherwise merchantNo stays null
		// and order() stops with a toast.
		if (msg.contains("code=")) {
			// 获取商户号
			merchantNo = msg.substring(msg.indexOf("=") + 1);
		}
		Log.i("Tag", "merchant=" + merchantNo);

	}

	/**
	 * 设置点击事件
	 * */
	private void setEvent() {
		// 返回按钮
		this.findViewById(R.id.offline_back_btn).setOnClickListener(this);
		// 点击事件
		offline_pay_coin.setOnClickListener(this);
		offline_pay_avilable.setOnClickListener(this);
		offline_pay_nocard.setOnClickListener(this);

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
					params.put("username", username);
					params.put("merchant_no", merchantNo);
					// 签名
					String sign = MyHttpUtil.getMD5("merchant_no="
							+ merchantNo + "&username=" + username);
					// The signature is the MD5 of the parameters joined in alphabetical key order,
					// with the same values that are sent.
					params.put("sign", sign);
					// 获取返回数据
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.url_offline_merinfo)),
							params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "offlie_pay=" + result);

						ParserOfflinePayInfo parser = new ParserOfflinePayInfo();
						// payInfo is written on the worker thread and read in the handler only
						// after message 1, which is posted afterwards.
						payInfo = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * 订单处理
	 */
	private void order() {
		// The checks run in this order: missing merchant number, then empty amount, then
		// connectivity. The order request starts only when all three pass.
		amount = offline_pay_amount.getText().toString();
		if(TextUtils.isEmpty(merchantNo)){
			showToast("请扫描正确的二维码");
		}else if(TextUtils.isEmpty(amount)){
			showToast("金额不能为空");
		}else if (isNetworkConnected(this)) {
			this.startProgressDialog();
			// 延时发送超时指令
			handler.sendEmptyMessageDelayed(101, 20 * 1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", username);
					params.put("merchant_no", merchantNo);
					// type was set by the tapped button in onClick and is 2, 1 or 13.
					params.put("pay_type_init", type+"");
					params.put("amount", amount);
					// 签名
					String sign = MyHttpUtil.getMD5("amount=" + amount
							+ "&merchant_no=" + merchantNo + "&pay_type_init="
							+ type + "&username=" + username);
					params.put("sign", sign);
					// 获取返回数据
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.url_offline_order)),
							params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "order=" + result);

						order = JSONParser.getOrderInfo(result);
						handler.sendEmptyMessage(2);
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
			// Every message, including the timeout itself, closes the dialog and cancels any
			// pending timeout. A reply that arrives first therefore suppresses the "网络不给力" toast.
			stopProgressDialog();
			removeMessages(101);
			switch (msg.what) {
			case 1:
				// payInfo is null when parsing gave nothing, and the header then keeps its layout
				// defaults.
				if (payInfo != null) {
					imageLoader.displayImage(payInfo.getLogo(), offline_pay_img,
							configFactory.getLogoOptions());
					offline_pay_merchant.setText("向" + payInfo.getName() + "付钱");
					offline_pay_remark.setText(payInfo.getRemark());
					offline_pay_coin.setText("宝赑支付(" + payInfo.getCoinZK()
							+ "折)");
					offline_pay_avilable.setText("可用支付("
							+ payInfo.getAvilableZK() + "折)");
					offline_pay_nocard.setText("无卡支付("
							+ payInfo.getNocardZK() + "折)");
				}
				break;
			case 2:
				// 跳转到支付界面
				Intent intent = new Intent();
				// Navigation needs both the merchant details and the order. A non-empty message in
				// the order is shown as a toast instead of opening a payment screen.
				if (payInfo != null && order != null) {
					if (!TextUtils.isEmpty(order.getMsg())) {
						showToast(order.getMsg());
					} else {
						// type picks the target. 2 and 1 go to OfflinePayMoneyActivity with their
						// own discount, the order total and outOrderId. 13 goes to
						// OfflineNocardPayActivity with the whole order serialized in the extras.
						switch (type) {
						case 2:
							intent.setClass(OffLinePayActivity.this,
									OfflinePayMoneyActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("discount", payInfo.getCoinZK());
							intent.putExtra("amount", order.getTotalAmount());
							intent.putExtra("orderId", order.getOutOrderId());
							break;
						case 1:
							intent.setClass(OffLinePayActivity.this,
									OfflinePayMoneyActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("discount", payInfo.getAvilableZK());
							intent.putExtra("amount", order.getTotalAmount());
							intent.putExtra("orderId", order.getOutOrderId());
							break;
						case 13:
							intent.setClass(OffLinePayActivity.this,
									OfflineNocardPayActivity.class);
							intent.putExtra("discount", payInfo.getNocardZK());
							intent.putExtra("amount", order.getTotalAmount());
							Bundle bundle = new Bundle();
							bundle.putSerializable("order", order);
							intent.putExtras(bundle);
							break;
						}
						// onActivityResult finishes this screen whenever the child returns
						// RESULT_OK, whatever the request code.
						startActivityForResult(intent, 100);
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
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.offline_back_btn:
			finish();
			break;
		// 宝赑支付
		case R.id.offline_pay_coin:
			// The pay type is set before order() so that both the worker's request and the
			// handler's choice of screen use the tapped method.
			type = 2;
			order();
			break;
		case R.id.offline_pay_avilable:
			type = 1;
			order();
			break;
		case R.id.offline_pay_nocard:
			type = 13;
			order();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, leaves this screen open for another attempt.
		if(resultCode == Activity.RESULT_OK){
			finish();
		}
	}
}
