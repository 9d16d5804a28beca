/*
 * Shows a withdrawal form for the bank card passed in the launching intent and turns valid input
 * into a WithdrawOrder for the confirmation screen. onCreate builds the views, then starts two
 * background requests: one for the user's balances and one for the fee-rule HTML. Both report back
 * to the main thread through the handler, which reveals the content and fills the balances or the
 * rule page. The amount-type spinner picks which set of withdrawal types the second spinner
 * offers. On "next", checkInfo validates the amount against the matching balance, fills the shared
 * order and passes it on.
 */
package com.renrorio.lhb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.CardInfo;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.model.WithdrawOrder;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑账户提现信息
 */
public class WithdrawEditActivity extends NeedRefreshStsActivity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private LinearLayout content_ll;
	private TextView bankName_tv;
	private TextView name_tv;
	private TextView phone_tv;
	private TextView avilableAmount_tv;
	private TextView notArrive_tv;
	private TextView jiJinInfo;
	private TextView cardNo_tv;
	private EditText amount_et;
	private Spinner amountType_sp;
	private Spinner withdrawType_sp;
	private Button next_btn;
	private WebView wv;

	private CardInfo cardInfo;
	private UserInfo userInfo;
	private String account;
	private String html;
	private String[][] rules;

	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;

	/**
	 * Runs on the main thread. Messages 2 and 3 carry the two fetch results and 4 is the 20-second
	 * timeout that both fetches schedule.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// removeMessages clears every pending timeout, so whichever response arrives first
				// cancels both fetches' timeouts and closes the progress dialog.
				removeMessages(4);
				content_ll.setVisibility(View.VISIBLE);
				if (userInfo != null) {
					avilableAmount_tv.setText("￥" + userInfo.getAmountUse());
					notArrive_tv.setText("￥" + userInfo.getAmountNot());
					jiJinInfo.setText("￥" + userInfo.getAmountYouze());
				}
				break;
			case 3:
				stopProgressDialog();
				removeMessages(4);
				content_ll.setVisibility(View.VISIBLE);
				if (html != null) {
					wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				}
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};

	/**
	 * amountPosition indexes rules and chooses the balance checked in checkInfo. withdrawPosition
	 * is the index within the currently shown withdrawal-type list.
	 */
	private int amountPosition;
	private int withdrawPosition;
	/**
	 * Created once in onCreate, and checkInfo overwrites its fields on every valid "next".
	 */
	private WithdrawOrder order;

	// 广播接收者
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A "withdrawSuccess" broadcast closes this form. The receiver is registered in
			// onCreate and unregistered in onDestroy.
			if (action.equals("withdrawSuccess")) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_withdraw_edit_info);
		init();

		startProgressDialog();
		getUserInfo();
		getWithdrawType();
		order = new WithdrawOrder();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("withdrawSuccess");
		registerReceiver(myReceiver, intentFilter);
	}

	/**
	 * 初始化
	 */
	private void init() {
		Intent intent = getIntent();
		// Requires a Serializable CardInfo under the extra "info". Every later card field read
		// depends on it.
		cardInfo = (CardInfo) intent.getExtras().getSerializable("info");

		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		content_ll = (LinearLayout) findViewById(R.id.withdraw_edit_content);
		bankName_tv = (TextView) findViewById(R.id.withdraw_edit_info_bank);
		name_tv = (TextView) findViewById(R.id.withdraw_edit_info_name);
		phone_tv = (TextView) findViewById(R.id.withdraw_edit_info_phone);
		avilableAmount_tv = (TextView) findViewById(R.id.withdraw_edit_info_aa);
		notArrive_tv = (TextView) findViewById(R.id.withdraw_edit_info_na);
		jiJinInfo = (TextView) findViewById(R.id.withdraw_jijin_info);
		cardNo_tv = (TextView) findViewById(R.id.withdraw_edit_info_card);
		amount_et = (EditText) findViewById(R.id.withdraw_edit_info_amount);
		amountType_sp = (Spinner) findViewById(R.id.withdraw_edit_info_sa);
		withdrawType_sp = (Spinner) findViewById(R.id.withdraw_edit_info_st);
		next_btn = (Button) findViewById(R.id.withdraw_edit_info_next);
		wv = (WebView) findViewById(R.id.withdraw_edit_info_rule);

		title.setText("账户提现");
		back.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		name_tv.setText(cardInfo.getTrueName());
		account = SharedPerferenceUtil.getAccount(this);
		phone_tv.setText(account);
		bankName_tv.setText(cardInfo.getBankName());

		// Masks the middle of the card number. For 19 digits, characters 6–13 become eight stars.
		// For 13–18 digits, all but the first and last four are starred, so 16 digits keep 4, star
		// 8 and keep 4. Twelve digits or fewer are shown unmasked.
		if (cardInfo.getCardNo().length() > 18) {
			String oldChar = cardInfo.getCardNo().substring(6, 14);
			cardNo_tv.setText(cardInfo.getCardNo().replace(oldChar, "********"));
		} else if (cardInfo.getCardNo().length() > 12) {
			String oldChar = cardInfo.getCardNo().substring(4, cardInfo.getCardNo().length() - 4);
			StringBuffer newChar = new StringBuffer();
			for (int i = 0; i < cardInfo.getCardNo().length() - 8; i++) {
				newChar.append("*");
			}
			cardNo_tv.setText(cardInfo.getCardNo().replace(oldChar, newChar));
		} else {
			cardNo_tv.setText(cardInfo.getCardNo());
		}

		String[] types = getResources().getStringArray(R.array.withdraw_type);
		adapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, types);
		amountType_sp.setAdapter(adapter1);

		// Row i lists the withdrawal types allowed for amount type i. The first row is shown until
		// an amount type is chosen.
		rules = new String[][]{ { "普通提现", "快速提现" }, { "快速提现" }, { "基金账户提现" } };
		adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, rules[0]);
		withdrawType_sp.setAdapter(adapter2);

		// 金额类型
		amountType_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Swapping the adapter replaces the type choices, so withdrawPosition then refers
				// to an item of the new row.
				adapter2 = new ArrayAdapter<String>(WithdrawEditActivity.this, R.layout.spinner_item, rules[arg2]);
				withdrawType_sp.setAdapter(adapter2);
				amountPosition = arg2;
				Log.v("Tag", "amountPosition:" + amountPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		withdrawType_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				withdrawPosition = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 获取费用规则
	 */
	private void getWithdrawType() {
		if (isNetworkConnected(this)) {
			// Each fetch posts its own delayed timeout. The task callback only reports when the
			// response is non-empty, so an empty result is left to this timeout.
			handler.sendEmptyMessageDelayed(4, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// This endpoint takes no parameters, so the sign is computed over an empty
					// parameter string.
					String signMD5 = MyHttpUtil.getMD5("");
					params.put("sign", signMD5);
					String result = MyHttpUtil.doPost(getString(R.string.ip)
							.concat(getString(R.string.withdraw_rule)), params);
					if (!TextUtils.isEmpty(result)) {
						// html is written on the worker thread and read in handler case 3, which
						// wv renders as an HTML page.
						html = JSONParser.getHtml(result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	/**
	 * 获取用户账户信息
	 */
	private void getUserInfo() {
		if (isNetworkConnected(this)) {
			handler.sendEmptyMessageDelayed(4, 20 * 1000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					// The signed string mirrors the posted parameter as key=value.
					String signMD5 = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", signMD5);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.user_info)),
							params);
					if (!TextUtils.isEmpty(result)) {
						userInfo = JSONParser.getUserInfo(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_edit_info_next:
			// The order is only sent on when checkInfo has both validated the input and filled it.
			if (checkInfo()) {
				Intent intent = new Intent(this, WithdrawAffirmActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * 校验填写的信息
	 */
	private boolean checkInfo() {
		String amountStr = amount_et.getText().toString();

		// Checks run in order: empty, not a plain decimal number, balances not loaded yet, then
		// not positive, and the first failure shows its toast.
		if (TextUtils.isEmpty(amountStr)) {
			showToast("金额不能为空");
			return false;
		}

		// isMatch returns true for invalid text, so "12.50" passes, while "-3", ".5" and "12." are
		// rejected.
		if (isMatch(amountStr)) {
			showToast("金额不合法，请重新输入");
			return false;
		}

		if (userInfo == null) {
			showToast("网络不给力");
			return false;
		}

		// Balances arrive as strings in userInfo and are parsed here for comparison.
		double amount = Double.parseDouble(amountStr.trim());
		double amountUse = Double.parseDouble(userInfo.getAmountUse());
		double amountNot = Double.parseDouble(userInfo.getAmountNot());
		double amountYouze = Double.parseDouble(userInfo.getAmountYouze());
		if (amount <= 0) {
			showToast("提现金额必须大于0，请重新输入");
			return false;
		}

		// Available balance and not-yet-arrived amounts both need at least 5 and no more than
		// their balance. For example, 3 with an available balance of 100 fails the minimum. The
		// fund account only checks the upper limit.
		if (amountPosition == 0) {
			if (amount > amountUse) {
				showToast("金额不能大于可用余额");
				return false;
			} else if (amount < 5) {
				showToast("提现金额不能小于5元，请重新输入");
				return false;
			}
		} else if (amountPosition == 1) {
			if (amount > amountNot) {
				showToast("金额不能大于未到帐金额");
				return false;
			} else if (amount < 5) {
				showToast("提现金额不能小于5元，请重新输入");
				return false;
			}
		} else {
			if (amount > amountYouze) {
				showToast("金额不能大于基金账户金额");
				return false;
			}
		}

		// The original text, not the parsed double, is stored as the amount.
		order.setAccount(account);
		order.setAmount(amountStr);
		order.setBankFullname(cardInfo.getBankFullname());
		order.setBankName(cardInfo.getBankName());
		order.setCardNo(cardInfo.getCardNo());

		// Position 0 maps its type index straight to take_type, so with rules[0] that gives "0"
		// for ordinary or "1" for fast.
		if (amountPosition == 0) {
			order.setTake_account("0");
			order.setTake_type(withdrawPosition + "");
		} else if (amountPosition == 1) {
			order.setTake_account("1");
			order.setTake_type("1");// 未到账只有快速提现
		} else {
			// The fund-account branch sets only take_type "2".
			order.setTake_type("2");
		}

		order.setTrueName(cardInfo.getTrueName());
		return true;
	}

	@Override
	public void refresh() {
		// Re-runs both fetches behind a fresh progress dialog, each with its own timeout.
		startProgressDialog();
		getUserInfo();
		getWithdrawType();
	}

	/**
	 * 校验数字，不是合法金额时返回true
	 */
	public boolean isMatch(String input) {
		// Matches one or more digits, optionally followed by a dot and one or more digits. There
		// is no sign and no leading or trailing dot.
		String regEx = "^\\d+(\\.\\d+)?$"; // 整数或小数
		boolean matchBefore = input.matches(regEx);
		return !matchBefore;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also unregisters the inherited netStateReceiver.
		unregisterReceiver(myReceiver);
		unregisterReceiver(netStateReceiver);// 注销广播接收者
	}
}
