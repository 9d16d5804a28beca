/*
 * Takes an amount and a six-digit payment password and submits a transfer into the silver account.
 * onCreate wires the views, then getIntentData reads the balance, the limits and today's allowed
 * time window from the passed SilverAccountBean. onClick checks the input against those fields
 * when the submit button is pressed. The checks run in a fixed order and stop at the first failure
 * with a toast. The request runs on the inherited task manager, and its parsed result returns to
 * the main thread as handler message 2.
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
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.SilverAccountBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 转入页面
 *
 */
public class SilverBuyActivity extends StsActivity implements View.OnClickListener {

	private ImageView back_btn;
	private TextView title_tv;
	private TextView can_use_tv, silver_max_money;// 可用余额
	private EditText into_money_et;// 转入金额
	private EditText pay_pwd_et;// 支付密码
	private CheckBox silver_agree;
	private TextView silver_pact;
	private Button into_btn;// 转入
	private TextView income_date_tv, week_tv, hint_tv;

	/**
	 * Starts true and follows the agreement checkbox through its listener, so submission is
	 * blocked only after the user unchecks it.
	 */
	private boolean isAgree = true;// 判断是否同意

	private String canuseAmount;
	/**
	 * Limits are kept as the strings the bean supplies; checkMoney compares them as text with
	 * "-1", meaning unlimited, before parsing any number.
	 */
	private String maxAmountMoney;// 最大转入金额
	private String maxAmountMoneySingle;// 单笔最大转入金额
	private String minAmountMoneySingle;// 单笔最小转入金额

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_silver_into);
		init();
		getIntentData();
		// 显示计息时间
		Calendar cal = Calendar.getInstance();
		// The interest start date shown is today plus two days, formatted as MM-dd; the same
		// Calendar then feeds the weekday label.
		cal.add(Calendar.DATE, 2);
		income_date_tv.setText(new SimpleDateFormat("MM-dd").format(cal
				.getTime()));
		// 显示星期几
		String mWay = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example, if today is
		// Friday, two days ahead is Sunday, value 1, shown as 星期天.
		if ("1".equals(mWay)) {
			mWay = "星期天";
		} else if ("2".equals(mWay)) {
			mWay = "星期一";
		} else if ("3".equals(mWay)) {
			mWay = "星期二";
		} else if ("4".equals(mWay)) {
			mWay = "星期三";
		} else if ("5".equals(mWay)) {
			mWay = "星期四";
		} else if ("6".equals(mWay)) {
			mWay = "星期五";
		} else if ("7".equals(mWay)) {
			mWay = "星期六";
		}
		week_tv.setText("（" + mWay + "）");
	}

	/**
	 * 获取前一个界面传过来的值
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// The extras and the bean stored under the key info are used without null checks, so the
		// caller must always supply a SilverAccountBean.
		SilverAccountBean info = (SilverAccountBean) intent.getExtras()
				.getSerializable("info");
		canuseAmount = info.getAmountUse();
		can_use_tv.setText("可用余额：￥" + canuseAmount);

		// 获取可转入最大金额
		maxAmountMoney = info.getMaxAmountTotal();
		maxAmountMoneySingle = info.getMaxAmountSingle();// 单笔最大转入金额
		minAmountMoneySingle = info.getMinAmountSingle();// 单笔最小转入金额

		silver_max_money.setText("最高认购额：￥" + maxAmountMoney);

		// 获取开始和结束时间
		String startTime = info.getBeginTime();
		String endTime = info.getEndTime();
		hint_tv.setText(
				startTime + "-" + endTime + "可转入");
		// 判断当前时间是否在规定时间内
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// Begin and end are HH:mm clock times joined to today's date, so a begin time of 09:00
			// becomes 09:00 today; the window is computed once, when the screen is created.
			start = format.parse(s1.format(date) + " " + startTime);
			end = format.parse(s1.format(date) + " " + endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		can_use_tv = (TextView) findViewById(R.id.silver_can_use_tv);
		silver_max_money = (TextView) findViewById(R.id.silver_max_money);
		into_money_et = (EditText) findViewById(R.id.silver_into_money_et);
		pay_pwd_et = (EditText) findViewById(R.id.silver_pay_pwd_et);
		silver_agree = (CheckBox) findViewById(R.id.silver_agree);
		silver_pact = (TextView) findViewById(R.id.silver_pact);
		into_btn = (Button) findViewById(R.id.silver_into_btn);
		income_date_tv = (TextView) findViewById(R.id.silver_into_date);
		week_tv = (TextView) findViewById(R.id.silver_into_week);
		hint_tv = (TextView) findViewById(R.id.silver_into_hint);

		title_tv.setText("购买银账户");
		// DialerKeyListener limits the password field to phone-dialer characters.
		pay_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		back_btn.setOnClickListener(this);
		silver_pact.setOnClickListener(this);
		into_btn.setOnClickListener(this);
		silver_agree
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean checked) {
						isAgree = checked;
					}
				});
	}

	/**
	 * 判断认购额
	 * 
	 * @param amount 转入金额
	 */
	public boolean checkMoney(String amount, String maxAmountMoney,
			String maxAmountMoneySingle, String minAmountMoneySingle) {
		// Returns true only when every applicable limit passes; each failure shows its own toast
		// and returns false. When the total maximum is -1, the label is hidden and neither
		// single-transfer limit is checked. Example: with a total of 5000, a single maximum of
		// 2000 and a single minimum of 100, an amount of 3000 passes the first test, fails the
		// second and shows the single-maximum toast.
		boolean b = false;
		if (!maxAmountMoney.equals("-1")) {// 最高认购额为-1，表示不限制
			silver_max_money.setVisibility(View.VISIBLE);
			if (Double.parseDouble(amount) > Double.parseDouble(maxAmountMoney)) {
				showToast("转入金额大于最高认购额，请重新输入");
			} else if (!maxAmountMoneySingle.equals("-1")
					&& Double.parseDouble(amount) > Double
							.parseDouble(maxAmountMoneySingle)) {// 单笔最大认购额为-1，表示不限制
				showToast("转入金额大于单笔最大金额，请重新输入");
			} else if (!minAmountMoneySingle.equals("-1")
					&& Double.parseDouble(amount) < Double
							.parseDouble(minAmountMoneySingle)) {// 单笔最小认购额为-1，表示不限制
				showToast("转入金额小于单笔最小金额，请重新输入");
			} else {
				b = true;
			}
		} else {
			silver_max_money.setVisibility(View.GONE);
			b = true;
		}
		return b;
	}

	/**
	 * Bounds of today's allowed transfer window, set in getIntentData and compared with the
	 * current time in onClick.
	 */
	private Date start, end;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, and message 2 always closes the progress dialog started in
			// onClick. Code 0 means success: RESULT_OK goes back to the caller and the screen
			// closes. Any other code shows the server's message, and a null result, as when the
			// response is empty, shows a generic failure.
			switch (msg.what) {

			case 1:// 网络不可用
				showToast("网络不可用，请检查网络");
				break;

			case 2:// 转入结果
				stopProgressDialog();
				ResultInfo r = (ResultInfo) msg.obj;
				if (r != null) {
					if (r.getCode() == 0) {
						setResult(RESULT_OK);
						finish();
						showToast(r.getMsg());
					} else {
						showToast(r.getMsg());
					}
				} else {
					showToast("转入失败，请稍后重试");
				}
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.silver_pact:
			Intent intent = new Intent(this, PactActivity.class);
			intent.putExtra("from", 4);
			startActivity(intent);
			break;

		case R.id.silver_into_btn:
			// 转入处理
			final String amount = into_money_et.getText().toString();
			final String pwd = pay_pwd_et.getText().toString();
			// The amount must be present before it is parsed in the checks below.
			if (TextUtils.isEmpty(amount)) {
				showToast("请输入转入金额");
				break;
			}

			// The amount must be a whole multiple of 100: 300 passes, while 250 leaves a remainder
			// of 50 and is rejected.
			if (Long.parseLong(amount) % 100 != 0) {
				showToast("转入金额需为100的整数倍");
				break;
			}

			// Compared with the balance string from the bean before the limits in checkMoney are
			// applied.
			if (Double.parseDouble(amount) > Double.parseDouble(canuseAmount)) {
				showToast("转入金额大于可用余额，请重新输入");
				break;
			}
			if (!checkMoney(amount, maxAmountMoney, maxAmountMoneySingle,
					minAmountMoneySingle)) {
				break;
			}
			if (TextUtils.isEmpty(pwd)) {
				showToast("请输入支付密码");
				break;
			}
			// Length is counted after trimming, so exactly six characters are required.
			if (pwd.trim().length() != 6) {
				showToast("密码格式不正确，请输入6位数字");
				break;
			}
			if (!isAgree) {
				showToast("请同意《银账户服务协议》");
				break;
			}
			// 判断当前时间是否在交易时间内
			Date d = new Date();
			// Compares now with the window fixed in getIntentData; a time exactly equal to start
			// or end is allowed, since only after and before reject.
			if (d.after(end)) {
				showToast("时间已超出规定时间，不能转入");
				break;
			}
			if (d.before(start)) {
				showToast("时间还未到规定时间，不能转入");
				break;
			}
			// Without a connection, message 1 shows a toast and no progress dialog is started.
			if (!isNetworkConnected(this)) {
				handler.sendEmptyMessage(1);
				break;
			}
			startProgressDialog();
			// The network call runs off the main thread; amount and pwd are final locals so the
			// Runnable can capture them.
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(SilverBuyActivity.this);
					params.put("username", account);
					params.put("amount", amount);
					params.put("pay_pwd", pwd);

					// The signature is an MD5 of the same three parameters joined as key=value
					// pairs with &, keys in alphabetical order. The URL is the ip string resource
					// followed by the silver_buy path.
					String sign = MyHttpUtil.getMD5("amount=" + amount
							+ "&pay_pwd=" + pwd + "&username=" + account);
					params.put("sign", sign);

					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.silver_buy)), params);
					ResultInfo info = null;
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getResult(result);
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			});
			break;

		default:
			break;
		}
	}
}
