/*
 * Lets the user pick a discount within a class's allowed range, shows the server's quote for it,
 * then places an order and hands it to PayByMpos for card payment. Server calls run as tasks on
 * `manager`; each task stores its parsed reply in a field (discountInfo, orderInfo, mposPayBean)
 * and posts a code to the handler, which updates the UI on the main thread. The steps run in a
 * fixed chain: a spinner pick requests a quote, the pay button places the order, a successful
 * order fetches payment parameters, and those start PayByMpos. onActivityResult checks the
 * returned payment and, on success, broadcasts "industry_finish" and closes.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.IndustryClassInfo;
import com.renrorio.lhb.model.IndustryInfo;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;
import com.renrorio.pay.PayByMpos;
import com.renrorio.pay.ShowHintDialog;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class IndustryDiscount extends StsActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;
	private IndustryClassInfo classInfo;
	private String amount;
	private TextView discount_receivable_tv;
	private Spinner discount_select;
	// 存放折扣的数组
	private ArrayAdapter<String> adapter;
	private TextView real_gathering_tv;
	private TextView to_account_tv;
	private TextView discount_rate_tv;
	private TextView discount_day_tv;
	private TextView to_account_day_tv;
	private IndustryInfo discountInfo;
	// 获取折扣的参数,传到服务端的折扣应该是比值而不是如：9.5折要变成0.95
	private String discount;
	private Button discount_affirm_pay;
	private FrameLayout select_layout;
	private TextView select_tv;
	private ImageView select_img;
	/**
	 * Whether the payment-detail list is expanded; flipped by a tap on select_layout and cleared
	 * when a detail is picked.
	 */
	private boolean isShow;
	private ListView select_lv;
	/**
	 * May be null or empty, in which case the detail chooser is hidden and payDetail stays null.
	 */
	private String[] details;
	private OrderInfo orderInfo;
	/**
	 * The bounds are ratios such as 0.85 and 0.95; init turns them into labels in steps of 0.01.
	 */
	private double zkMax;
	private double zkMin;
	private MposPayBean mposPayBean;
	private String payDetail;

	/**
	 * Message codes: 1 no network, 2 quote ready, 3 order ready, 4 order timeout, 5 payment
	 * parameters ready. Codes 2 and 3 remove any pending 4 so the timeout toast does not follow a
	 * reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(4);
				// A non-null msg is treated as a server error, and the previous figures stay on
				// screen.
				if (discountInfo.getMsg() != null) {
					showToast(discountInfo.getMsg());
				} else {
					discount_receivable_tv.setText(discountInfo.getAmountReal());
					real_gathering_tv.setText(discountInfo.getAct());
					to_account_tv.setText(discountInfo.getBill());
					discount_rate_tv.setText(discountInfo.getFeeRate());
					discount_day_tv.setText(discountInfo.getFreezeDays() + "天");
					to_account_day_tv.setText(discountInfo.getBillDate());
				}
				break;
			case 3:
				stopProgressDialog();
				removeMessages(4);
				// An empty msg means the order succeeded, so orderInfo's out order id can be used
				// in getMposSignData.
				if (!TextUtils.isEmpty(orderInfo.getMsg())) {
					showToast(orderInfo.getMsg());
				} else {
					//刷卡支付
					getMposSignData();
				}
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 5:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				}else {
					PayByMpos payByMpos = new PayByMpos(IndustryDiscount.this);
					payByMpos.pay(mposPayBean);
				}
				break;
			default:
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.industry_discount);
		// getIntentData must run before init, because init builds the spinner from zkMin/zkMax and
		// the chooser from details.
		getIntentData();
		init();

	}

	private void getIntentData() {
		Intent intent = getIntent();
		// The starting intent must carry an IndustryClassInfo under "info" and the amount string
		// under "amount".
		classInfo = (IndustryClassInfo) intent.getExtras().getSerializable(
				"info");
		amount = intent.getStringExtra("amount");
		zkMax = classInfo.getMaxDiscount();
		zkMin = classInfo.getMinDiscount();
		details = classInfo.getDetail();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		discount_receivable_tv = (TextView) findViewById(R.id.discount_receivable_tv);
		discount_select = (Spinner) findViewById(R.id.discount_select);
		real_gathering_tv = (TextView) findViewById(R.id.real_gathering_tv);
		to_account_tv = (TextView) findViewById(R.id.to_account_tv);
		discount_rate_tv = (TextView) findViewById(R.id.discount_rate_tv);
		discount_day_tv = (TextView) findViewById(R.id.discount_day_tv);
		to_account_day_tv = (TextView) findViewById(R.id.to_account_day_tv);
		select_layout = (FrameLayout) findViewById(R.id.industry_discount_select_layout);
		select_tv = (TextView) findViewById(R.id.industry_discount_select_text);
		select_img = (ImageView) findViewById(R.id.industry_discount_select_img);
		select_lv = (ListView) findViewById(R.id.industry_discount_select_lv);
		discount_affirm_pay = (Button) findViewById(R.id.discount_affirm_pay);
		title.setText("行业打折收款");
		select_tv.setText("付款详情");
		discount_receivable_tv.setText(amount);
		back.setOnClickListener(this);
		discount_affirm_pay.setOnClickListener(this);
		select_layout.setOnClickListener(this);
		// 添加Spinner的监听
		discount_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.v("Tag", "select:" + arg2 + "-"
						+ discount_select.getSelectedItem());
				// Each pick replaces discount and sends a new quote; replies overwrite
				// discountInfo in whatever order they arrive.
				discount = (String) discount_select.getSelectedItem();
				getFreezeDays();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//初始化支付详情
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes details directly because the list adapter is built from the same
				// array.
				select_tv.setText(details[arg2]);
				select_img.setImageResource(R.drawable.down_img);
				select_lv.setVisibility(View.GONE);
				payDetail = details[arg2];
				isShow = false;
			}
		});
		
		// Rounding to hundredths avoids float error such as 0.95*100 giving 94.999. Example: zkMin
		// 0.85 and zkMax 0.95 give len 10 and 11 labels, "8.5折" to "9.5折". zkMax must not be below
		// zkMin, or the array size is negative and creation throws.
		int len = (int) (Math.round(zkMax * 100) - Math.round(zkMin * 100));
		double j = Math.round(zkMin * 100);
		String[] rules = new String[len + 1];

		// 将可能的值添加到数组中
		for (int i = 0; i <= len; i++) {
			// j is a double, so 85/10.0 prints "8.5" and a whole value such as 90 prints "9.0折".
			rules[i] = (j / 10.0) + "折";
			j++;
		}
		// 调用自定义布局
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, rules);
		discount_select.setAdapter(adapter);
		
		//初始化支付详情
		if (details == null || details.length == 0) {
			select_layout.setVisibility(View.GONE);
		} else {
			// This local adapter shadows the field, which keeps the discount spinner's adapter.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_spinner_item, details);
			select_lv.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(select_lv); 
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry_discount_select_layout:
			isShow = !isShow;
			if (isShow) {
				select_lv.setVisibility(View.VISIBLE);
				select_img.setImageResource(R.drawable.up_img);
			} else {
				select_lv.setVisibility(View.GONE);
				select_img.setImageResource(R.drawable.down_img);
			}
			break;
		case R.id.discount_affirm_pay:
			// The pay button places an order only when the named payment app is installed;
			// otherwise a hint dialog is shown instead.
			if (!JudgeApkIsInstall.judge(this, "左收右付")) {
				ShowHintDialog.showMposApk(this);
			}else {
				getOrderInfo();
			}
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 试算价格的方法
	private void getFreezeDays() {
		// Requests the quote without a progress dialog or timeout; with no network it only sends
		// code 1.
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// Example: "8.5折" becomes "8.5", then 0.85, then "0.85" as zk.
					String zk = discount.replace("折", "");
					Double b = Double.parseDouble(zk) / 10;
					Log.i("Tag", "b=" + String.format("%.2f", b));
					Map<String, String> params = new HashMap<String, String>();
					params.put("amount", amount);
					params.put("zk", String.format("%.2f", b));
					params.put("class_code", classInfo.getCode());
					// The signed string lists keys alphabetically and uses the same formatted zk
					// as the params, so both must change together.
					String sign = MyHttpUtil.getMD5("amount=" + amount
							+ "&class_code=" + classInfo.getCode() + "&zk="
							+ String.format("%.2f", b));
					params.put("sign", sign);
					Log.i("Tag", "params=" + params);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.industry_calFreezeDays)),
							params);
					Log.i("Tag", "result=" + result);
					// An empty reply sends no message, so the screen keeps the previous quote.
					if (!TextUtils.isEmpty(result)) {
						discountInfo = JSONParser.getIndustryInfo(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	
	//行业打折支付的请求
	public void getOrderInfo(){
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// If no reply arrives within 20 seconds, code 4 stops the dialog and shows the timeout
			// toast; case 3 removes it on a reply.
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					String zk = discount.replace("折", "");
					Double b = Double.parseDouble(zk) / 10;
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(IndustryDiscount.this);
					params.put("username", account);
					params.put("class_code", classInfo.getCode());
					params.put("amount", amount);
					params.put("zk", String.format("%.2f", b));
					// payDetail is null when no detail was picked; the sign then leaves bill_desc
					// out.
					params.put("bill_desc", payDetail);
					String sign;
					if (TextUtils.isEmpty(payDetail)) {
						sign = MyHttpUtil.getMD5("amount=" + amount + "&class_code=" + classInfo.getCode() + "&username=" + account + "&zk=" + String.format("%.2f", b));
					}else {
						// bill_desc sits between amount and class_code to keep the signed keys in
						// alphabetical order.
						sign = MyHttpUtil.getMD5("amount=" + amount + "&bill_desc=" + payDetail + "&class_code=" + classInfo.getCode()
								+ "&username=" + account + "&zk=" + String.format("%.2f", b));
					}
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.industry_order)), params);
					if (!TextUtils.isEmpty(result)) {
						orderInfo = JSONParser.getOrderInfo(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}else {
			handler.sendEmptyMessage(1);
		}
	}
	
	//获取mpos支付的参数
	private void getMposSignData(){
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// pay_type is fixed at "2" and signed together with orderid in alphabetical
					// order.
					params.put("pay_type", "2");
					params.put("orderid", orderInfo.getOutOrderId());
					String sign = MyHttpUtil.getMD5("orderid="+orderInfo.getOutOrderId()+"&pay_type=2");
					params.put("sign", sign);
					// get_sign_data is used as a full address, unlike the other endpoints, which
					// are appended to R.string.ip.
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
					Log.i("Tag", orderInfo.getOutOrderId()+"result=" + result);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", "result:" + result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}





	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 100 with data is handled, and inside it only code 6000 with data; any
		// other result is ignored silently.
		if (resultCode == 100 && data != null) {
			NLResult rslt = (NLResult) data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());

			if (rslt.getResultCode() == 6000 && rslt.getData() != null) {
				ResultData rdata = rslt.getData();
				Log.d("Tag", rdata.toString());
				
				//验签
				if(SignUtils.verifySignData("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB", rdata, rslt.getSignData())){
					Log.d("Tag", "验签成功");
					if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
						Log.d("Tag", "子类");
						// Only order status "1" counts as paid; the "industry_finish" broadcast
						// closes listening screens such as IndustryInfoActivity before this one
						// finishes.
						if("1".equals(((com.newland.jsums.paylib.model.OrderInfo) rdata).getOrderStatus())){
							showToast("支付成功");
							//发广播,关闭行业相关的页面
							Intent intent = new Intent("industry_finish");
							sendBroadcast(intent);
							finish();
						}
					}
				}else{
					showToast("验签失败");
				}
			}
		}
	}
}
