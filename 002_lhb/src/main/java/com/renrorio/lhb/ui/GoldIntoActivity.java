/*
 * Lets the user move money into the gold account. init reads a GoldAccountBean from the intent
 * extra "info" to show the available balance and the top limit, and to build today's transfer
 * window. Pressing the transfer button runs into(). It checks the amount, the limits via
 * checkMoney, the six-character pay password, the agreement box and the time window, then posts a
 * signed request on a background task. In the handler, code 0 returns RESULT_OK and closes the
 * screen, and any other code shows the server message. A message 3 queued 20 seconds ahead reports
 * a timeout unless the reply removes it.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.GoldAccountBean;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 金账户转入页面
 * 
 * 
 */
public class GoldIntoActivity extends StsActivity implements View.OnClickListener {

	private ImageView back_btn;
	private TextView title_tv;
	private TextView can_use_tv, pact_tv, max_into_money_tv, into_hint_tv;
	private EditText into_money_et, pay_pwd_et;
	private CheckBox gold_agree_cb;
	private Button into_btn;

	/**
	 * Starts true and then follows the agreement checkbox.
	 */
	private boolean isAgree = true;
	/**
	 * Limits are kept as the bean's strings; "-1" marks a limit that checkMoney does not enforce.
	 */
	private String canuseAmount, maxAmountMoney, maxAmountMoneySingle,
			minAmountMoneySingle;
	/**
	 * Today's transfer window, built in init and compared with the current time in into().
	 */
	private Date start, end;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				ResultInfo result = (ResultInfo) msg.obj;
				// Code 0 means success: the caller receives RESULT_OK before this screen finishes.
				if (result.getCode() == 0) {
					setResult(RESULT_OK);
					finish();
					showToast(result.getMsg());
				} else {
					showToast(result.getMsg());
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_into);

		init();

	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);

		can_use_tv = (TextView) findViewById(R.id.gold_can_use_tv);
		max_into_money_tv = (TextView) findViewById(R.id.gold_max_money);
		into_money_et = (EditText) findViewById(R.id.gold_into_money_et);
		pay_pwd_et = (EditText) findViewById(R.id.gold_pay_pwd_et);
		gold_agree_cb = (CheckBox) findViewById(R.id.gold_into_agree);
		pact_tv = (TextView) findViewById(R.id.gold_pact);
		into_hint_tv = (TextView) findViewById(R.id.gold_into_hint);
		into_btn = (Button) findViewById(R.id.gold_into_btn);

		title_tv.setText("转入");
		Intent intent = getIntent();
		GoldAccountBean info = (GoldAccountBean) intent.getExtras()
				.getSerializable("info");

		canuseAmount = info.getAmountUse();
		maxAmountMoney = info.getMaxAmountTotal();
		maxAmountMoneySingle = info.getMaxAmountSingle();
		minAmountMoneySingle = info.getMinAmountSingle();
		can_use_tv.setText("可用余额：￥" + canuseAmount);
		max_into_money_tv.setText("最高抢购额：￥" + maxAmountMoney);

		String startTime = info.getBeginTime();
		String endTime = info.getEndTime();
		into_hint_tv.setText(startTime + "-" + endTime + "可转入");
		// The bean gives only times of day, so each is prefixed with today's date before parsing;
		// for example, "09:30" becomes today's yyyy-MM-dd followed by 09:30.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			start = format
					.parse(s1.format(date) + " " + startTime);
			end = format.parse(s1.format(date) + " "+endTime);
		} catch (ParseException e) {
			// If parsing fails, start and end stay null.
			e.printStackTrace();
		}
		// Limits the password field to dialer characters.
		pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		back_btn.setOnClickListener(this);
		pact_tv.setOnClickListener(this);
		into_btn.setOnClickListener(this);

		gold_agree_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isAgree = isChecked;
					}
				});
	}

	/**
	 * Returns true when amount passes the limits, and shows a toast for the first limit it breaks.
	 * When the total cap is "-1", the cap label is hidden and the single-transfer limits are
	 * skipped as well. Example: with cap 5000, single max 2000 and min 100, an amount of 3000
	 * fails the single max, 50 fails the min, and 1500 passes.
	 */
	public boolean checkMoney(String amount, String maxAmountMoney,
			String maxAmountMoneySingle, String minAmountMoneySingle) {
		boolean flag = false;
		if(!maxAmountMoney.equals("-1")){
			max_into_money_tv.setVisibility(View.VISIBLE);
			if (Double.parseDouble(amount) > Double
					.parseDouble(maxAmountMoney)) {
				showToast("转入金额大于最高抢购额，请重新输入");
			} else if (!maxAmountMoneySingle.equals("-1")&&Double.parseDouble(amount) > Double
					.parseDouble(maxAmountMoneySingle)) {
				showToast("转入金额大于单笔最大金额，请重新输入");
			} else if (!minAmountMoneySingle.equals("-1")&&Double.parseDouble(amount) < Double
					.parseDouble(minAmountMoneySingle)) {
				showToast("转入金额小于单笔最小金额，请重新输入");
			} else {
				flag = true;
			}
		}else{
			max_into_money_tv.setVisibility(View.GONE);
			flag =true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.gold_pact:
			Intent intent = new Intent(this, PactActivity.class);
			intent.putExtra("from", 3);
			startActivity(intent);
			break;
		case R.id.gold_into_btn:
			into();
			break;
		}
	}

	private void into() {
		final String amount = into_money_et.getText().toString().trim();
		final String pwd = pay_pwd_et.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			showToast("请输入转入金额");
		} else if (Long.parseLong(amount) % 100 != 0) {
			showToast("转入金额需为100的整数倍");
		} else if (Double.parseDouble(amount) > Double.parseDouble(canuseAmount)) {
			showToast("转入金额大于可用余额，请重新输入");
		} else if (checkMoney(amount, maxAmountMoney, maxAmountMoneySingle,
				minAmountMoneySingle)) {
			if (TextUtils.isEmpty(pwd)) {
				showToast("请输入支付密码");
			} else if (pwd.trim().length() != 6) {
				showToast("密码格式不正确，请输入6位数字");
			} else if (!isAgree) {
				showToast("请同意《金账户服务协议》");
			} else {
				// Only times strictly after end or strictly before start are rejected, so both
				// edges of the window are allowed.
				Date nowTime = new Date();
				if (nowTime.after(end)) {
					showToast("时间已超出规定时间，不能转入");
				} else if (nowTime.before(start)) {
					showToast("时间还未到规定时间，不能转入");
				} else {
					if (NeedRefreshStsActivity
							.isNetworkConnected(GoldIntoActivity.this)) {
						startProgressDialog();
						handler.sendEmptyMessageDelayed(3, 20000);
						manager.addTask(new Runnable() {
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								String account = SharedPerferenceUtil
										.getAccount(GoldIntoActivity.this);
								params.put("username", account);
								params.put("amount", amount);
								params.put("pay_pwd", pwd);
								// The sign is the MD5 of the three posted fields in alphabetical
								// key order, so it must change with any field added to params.
								String sign = MyHttpUtil.getMD5("amount="
										+ amount + "&pay_pwd=" + pwd
										+ "&username=" + account);
								params.put("sign", sign);
								String url = getString(R.string.ip)
										.concat(getString(R.string.goldinto));
								String result = MyHttpUtil.doPost(url, params);
								// An empty reply sends no message 2, which leaves the 20-second
								// timeout to close the dialog.
								if (!TextUtils.isEmpty(result)) {
									ResultInfo info = JSONParser
											.getResult(result);
									Message msg = handler.obtainMessage();
									msg.what = 2;
									msg.obj = info;
									handler.sendMessage(msg);
								}
							}
						});
					} else {
						// Message 1 shows the no-network toast without starting the dialog.
						handler.sendEmptyMessage(1);
					}
				}
			}
		}
	}
}
