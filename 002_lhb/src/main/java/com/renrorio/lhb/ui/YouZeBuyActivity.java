/*
 * Lets the user buy into a finance product during a daily time window. The entered amount is
 * checked against limits from the HeijinAccountBean extra, and then the server is asked for an
 * order on a background task. The handler brings each reply back to the UI thread, where message 2
 * goes on to either the MPOS card path (from == 1: sign data, then PayByMpos) or the card-less
 * path (from == 2: a tn, then UPPayAssistEx). The fields info, mposPayBean and tn are written by
 * the tasks and read only after the matching message arrives, so each step relies on the previous
 * one. onActivityResult handles what both payment paths return.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.pay.PayByMpos;
import com.renrorio.pay.ShowHintDialog;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YouZeBuyActivity extends StsActivity implements View.OnClickListener {
	private ImageView back;
	private TextView title, hint_tv, time_hint, youze_buyWay_pact;
	private EditText amount_tv;
	private CheckBox agree_cb;
	private Button buy_btn, nocard_btn;
	/**
	 * Starts true, so the agreement check passes until the checkbox is unchecked; the listener set
	 * in init keeps it in step afterwards.
	 */
	private boolean isAgree = true;
	private HeijinAccountBean accountInfo;
	private int finance_type;
	private OrderInfo info;
	private String amount;
	/**
	 * 1 selects the MPOS card path and 2 the card-less path; onClick sets it before getOrderInfo,
	 * and handler case 2 and onActivityResult read it.
	 */
	private int from;
	private String msg = "";
	private MposPayBean mposPayBean;
	private String tn;
	/**
	 * Today's purchase window, built in onCreate; both stay null if parsing fails.
	 */
	private Date startTime, endTime;
	/**
	 * Message codes: 1 no network, 2 order reply in info, 3 timeout, 4 MPOS sign data in
	 * mposPayBean, 5 tn in mposPayBean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Drops the pending 20-second timeout from getOrderInfo, so the weak-network toast
				// does not follow a reply that already arrived.
				removeMessages(3);
				// A non-empty server msg is shown to the user, and the payment step is skipped.
				if (!TextUtils.isEmpty(info.getMsg())) {
					showToast(info.getMsg());
				} else {
					if (from == 1) {
						getMposSignData();
					}
					if (from == 2) {
						getTn();
					}

				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 4:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					PayByMpos p = new PayByMpos(YouZeBuyActivity.this);
					p.pay(mposPayBean);

				}
				break;
			case 5:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					// Stored first because getNoCardPay reads tn from the field.
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youze_buy);

		init();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		accountInfo = (HeijinAccountBean) bundle.getSerializable("info");
		hint_tv.setText(accountInfo.getMinAmountSingle() + "起购，理财周期"
				+ accountInfo.getMinTime() + "天");
		accountInfo = (HeijinAccountBean) bundle.getSerializable("info");

		String start = accountInfo.getBeginTime();
		String end = accountInfo.getEndTime();

		time_hint.setText("早" + start + "-" + end + "可购买");
		finance_type = intent.getIntExtra("finance_type", 0);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		try {
			// For a start of "09:00", this parses today's date followed by " 09:00" at minute
			// precision, so the window is compared against today only.
			startTime = sdf.parse(date.format(d) + " " + start);
			endTime = sdf.parse(date.format(d) + " " + end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amount_tv = (EditText) findViewById(R.id.youze_buy_by_card_amount);
		hint_tv = (TextView) findViewById(R.id.youze_buy_by_card_hint);
		time_hint = (TextView) findViewById(R.id.youze_buyWay_time);
		youze_buyWay_pact = (TextView) findViewById(R.id.youze_buyWay_pact);
		agree_cb = (CheckBox) findViewById(R.id.youze_buyWay_agree);
		buy_btn = (Button) findViewById(R.id.youze_buy_btn);
		nocard_btn = (Button) findViewById(R.id.youze_buy_nocard_btn);

		title.setText("确认信息");
		back.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		youze_buyWay_pact.setOnClickListener(this);
		nocard_btn.setOnClickListener(this);
		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isAgree = isChecked;

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			YouZeBuyActivity.this.finish();
			break;
		case R.id.youze_buyWay_pact:
			Intent intent = new Intent();
			if (isNetworkConnected(this)) {
				intent.setClass(this, ShowWebsiteActivity.class);
				intent.putExtra("from", 7);
				startActivity(intent);
			} else {
				showToast("网络不可用，请检查网络");
			}

			break;
		case R.id.youze_buy_btn:
			// The card path needs the MPOS app installed; if it is missing, from stays unchanged
			// and no order is made.
			if (!JudgeApkIsInstall.judge(this, "左收右付")) {
				ShowHintDialog.showMposApk(this);
			} else {
				from = 1;
				if (checkInfo()) {
					getOrderInfo();
				}
			}

			break;
		case R.id.youze_buy_nocard_btn:
			from = 2;
			if (checkInfo()) {
				getOrderInfo();
			}

			break;

		}

	}

	/**
	 * Checks run in this order: time window, agreement, empty amount, number format, minimum,
	 * multiple of 100, then maximums. Each failure shows one toast, and the result is true only
	 * when every check passes. The trimmed amount is kept in the field for getOrderInfo.
	 */
	private boolean checkInfo() {

		boolean flag = false;
		amount = amount_tv.getText().toString().trim();
		Date currentTime = new Date();
		if (currentTime.after(endTime)) {
			showToast("时间已超出规定时间，不能购买");
		} else if (currentTime.before(startTime)) {
			showToast("时间还未到规定时间，不能购买");
		} else {
			if (!isAgree) {
				showToast("请同意右择基金账户服务协议");

			} else {
				if (TextUtils.isEmpty(amount)) {
					showToast("金额不能为空");
				} else {

					double num;
					try {
						num = Double.parseDouble(amount);
					} catch (NumberFormatException e) {
						showToast("金额格式不正确");
						return false;
					}
					double minSiSingle = Double.parseDouble(accountInfo
							.getMinAmountSingle());
					double maxSiSingle = Double.parseDouble(accountInfo
							.getMaxAmountSingle());
					double maxToSingle = Double.parseDouble(accountInfo
							.getMaxAmountTotal());

					if (num < minSiSingle) {
						showToast("购买金额小于起购余额，请重新输入");
					} else if (num % 100 != 0) {
						showToast("金额须为100的整数倍");
					} else {

						// A positive cap is enforced and a negative one is ignored. When both caps
						// are positive, the smaller one applies: with single 50000 and total
						// 20000, 30000 is rejected. A cap of exactly 0 matches none of the first
						// three branches, so no maximum is applied.
						if (maxSiSingle > 0 && maxToSingle > 0) {
							if (maxSiSingle <= maxToSingle) {
								if (num <= maxSiSingle) {
									flag = true;
								} else {
									showToast("金额须小于" + maxSiSingle);
								}
							} else {
								if (num <= maxToSingle) {
									flag = true;
								} else {
									showToast("金额须小于" + maxToSingle);
								}
							}

						} else if (maxSiSingle < 0 && maxToSingle > 0) {
							if (num <= maxToSingle) {
								flag = true;
							} else {
								showToast("金额须小于" + maxToSingle);
							}
						} else if (maxSiSingle > 0 && maxToSingle < 0) {
							if (num <= maxSiSingle) {
								flag = true;
							} else {
								showToast("金额须小于" + maxSiSingle);
							}
						} else {
							flag = true;
						}

					}

				}

			}

		}
		return flag;
	}

	public void getOrderInfo() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// Posted before the task so that message 3 clears the progress dialog if no usable
			// reply comes within 20 seconds.
			handler.sendEmptyMessageDelayed(3, 20 * 1000);

			manager.addTask(new Runnable() {
				public void run() {

					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(YouZeBuyActivity.this);

					params.put("username", account);
					params.put("amount", amount);
					params.put("mobile", "");
					// The MD5 covers amount and username in that order; mobile is sent empty and
					// is not signed.
					String source = "amount=" + amount + "&username="
							+ account;
					String sign = MyHttpUtil.getMD5(source);
					params.put("sign", sign);

					// The endpoint is the R.string.ip base plus the path that getUrl picks from
					// finance_type.
					String result = MyHttpUtil.doPost(
							YouZeBuyActivity.this.getString(R.string.ip) + getUrl(),
							params);
					// An empty reply sends no message, so only the timeout ends the progress
					// dialog.
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getOrderInfo(result);
						handler.sendEmptyMessage(2);

					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);

		}

	}

	/**
	 * Reached only from handler case 2 with from == 1, so info holds an order without an error
	 * msg. The call posts pay_type 2 with the orderid and hands the reply to case 4. It shows no
	 * progress dialog and sets no timeout; an empty reply is dropped silently.
	 */
	private void getMposSignData() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {
				public void run() {

					Map<String, String> params = new HashMap<String, String>();

					params.put("pay_type", "2");
					params.put("orderid", info.getOutOrderId());
					String source = "orderid=" + info.getOutOrderId()
							+ "&pay_type=2";
					String sign = MyHttpUtil.getMD5(source);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(4);
					}

				}
			});
		} else {
			handler.sendEmptyMessage(1);

		}
	}

	/**
	 * Posts to the same endpoint as getMposSignData but with pay_type 3 and order_desc. The signed
	 * string lists the keys alphabetically: order_desc, orderid, pay_type. The reply goes to case
	 * 5.
	 */
	private void getTn() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {
				public void run() {

					Map<String, String> params = new HashMap<String, String>();

					params.put("pay_type", "3");
					params.put("orderid", info.getOutOrderId());
					params.put("order_desc", info.getGoodExplain());
					String source = "order_desc=" + info.getGoodExplain()
							+ "&orderid=" + info.getOutOrderId()
							+ "&pay_type=3";
					String sign = MyHttpUtil.getMD5(source);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(5);
					}

				}
			});
		} else {
			handler.sendEmptyMessage(1);

		}
	}

	/**
	 * Starts the UPPayAssistEx plugin with the tn and the mode from R.string.m_mode; its result
	 * comes back through onActivityResult.
	 */
	public void getNoCardPay() {
		String serverMode = getString(R.string.m_mode);
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
				serverMode);
	}

	/**
	 * Any finance_type other than 1 to 5, including the 0 default read in onCreate, returns "", so
	 * the order is posted to the bare base address.
	 */
	private String getUrl() {
		String url = "";
		switch (finance_type) {
		case 1:
			url = getString(R.string.youze_buy_order);
			break;
		case 2:
			url = getString(R.string.jhcai_buy_order);
			break;
		case 3:
			url = getString(R.string.jhneng_buy_order);
			break;
		case 4:
			url = getString(R.string.jhying_buy_order);
			break;
		case 5:
			url = getString(R.string.jhfeng_buy_order);
			break;
		}
		return url;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 100 with data is the MPOS return. The order status is read only after
		// result code 6000 and a signature check against the embedded public key.
		if (resultCode == 100 && data != null) {
			// 从返回数据中取出对象
			NLResult rslt = data.getParcelableExtra("result");
			// 获取报文返回码
			if (6000 == rslt.getResultCode() && rslt.getData() != null) {
				ResultData rdata = rslt.getData();
				// 进行验签操作
				if (SignUtils
						.verifySignData(
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB",
								rdata, rslt.getSignData())) {
					// ResultData types other than OrderInfo are ignored without any message.
					if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
						// 返回类型为OrderInfo消息
						com.newland.jsums.paylib.model.OrderInfo oInfo = (com.newland.jsums.paylib.model.OrderInfo) rdata;
						if ("1".equals(oInfo.getOrderStatus())) {
							showToast("支付成功");

							// 支付成功

							Intent intent = new Intent(YouZeBuyActivity.this,
									YouZeAccountActivity.class);
							intent.putExtra("finance_type", finance_type);
							// If YouZeAccountActivity is already in the task, the activities above
							// it, this one included, are finished.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				} else {
					showToast("验签失败");
				}
			}
		}
		// This block runs whatever the resultCode is. from is set to 10 first, so a later result
		// does not enter this block again.
		if (from == 2) {
			from = 10;

			if (data == null) {
				return;
			}
			// A value other than success, fail or cancel leaves msg with its earlier text, which
			// starts as "".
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
						// Only after a success does the caller receive RESULT_OK and this screen
						// close; after a failure the dialog simply dismisses.
						if (msg == "支付成功！") {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			builder.create().show();
		}
	}
}
