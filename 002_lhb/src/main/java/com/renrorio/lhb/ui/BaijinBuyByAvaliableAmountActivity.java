/*
 * Lets the user buy platinum from their available balance, using limits from the BaijinAccountBean
 * passed in the "info" extra. On confirm, checkPtInfo validates the amount and password and stores
 * them in fields. getNetPtInto then queues a signed POST with the inherited manager. Replies come
 * back through the handler, which uses the same 1/2/3 codes and 20-second timeout pattern as the
 * confirm-address screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.BaijinAccountBean;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 白金，购买
 */
public class BaijinBuyByAvaliableAmountActivity extends StsActivity implements View.OnClickListener {
	private ImageView back_btn;
	private TextView title_tv;
	private TextView pt_canuse_money_tv;// 可用余额
	private EditText pt_into_money_et;// 转入金额
	private TextView pt_start_money;// 起购
	private EditText pt_pwd_et;// 支付密码
	private Button affrim_btn;// 确认购买

	/**
	 * Supplies the available balance and minimum purchase; it must be present in the intent, or
	 * init fails on getExtras().
	 */
	private BaijinAccountBean accountInfo;

	/**
	 * Filled by checkPtInfo and read later by the queued task, so checkPtInfo must run first.
	 */
	private String intoMoney, pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_buy_by_available);
		init();
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		pt_canuse_money_tv = (TextView) findViewById(R.id.pt_canuse_money_tv);
		pt_into_money_et = (EditText) findViewById(R.id.pt_into_money_et);
		pt_start_money = (TextView) findViewById(R.id.pt_start_money);
		pt_pwd_et = (EditText) findViewById(R.id.pt_pwd_et);
		// DialerKeyListener accepts only dialer characters, which are mostly digits.
		pt_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		affrim_btn = (Button) findViewById(R.id.affrim_btn);

		title_tv.setText("购买");

		Intent intent = getIntent();
		accountInfo = (BaijinAccountBean) intent.getExtras().getSerializable("info");
		pt_canuse_money_tv.setText("可用余额：￥" + accountInfo.getAmountUse());
		// For example, a minimum of "100.00" is shown as "100" after subZeroAndDot.
		pt_start_money.setText(subZeroAndDot(accountInfo.getMinAmountSingle()) + "起购，理财周期" + accountInfo.getMinTime() + "天");

		back_btn.setOnClickListener(this);
		affrim_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.affrim_btn:
			if(checkPtInfo()){
				getNetPtInto();
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				ResultInfo r = (ResultInfo) msg.obj;
				// On success the account screen is opened with CLEAR_TOP, finishing this screen,
				// and the server message is then toasted.
				if (r.getCode() == 0) {
					Intent intent = new Intent(BaijinBuyByAvaliableAmountActivity.this, BaijinAccountActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					showToast(r.getMsg());
				}else{
					showToast(r.getMsg());
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 判断转入白金的相关信息是否符合要求
	 */
	public boolean checkPtInfo() {
		// Checks run in order and only the first failing rule is reported; result becomes true
		// only when every rule passes.
		boolean result = false;
		intoMoney = pt_into_money_et.getText().toString();
		pwd = pt_pwd_et.getText().toString();

		String canuseMoney = accountInfo.getAmountUse();
		String minMoneySingle = accountInfo.getMinAmountSingle();
		accountInfo.getMaxAmountSingle();

		if (TextUtils.isEmpty(intoMoney)) {
			showToast("请输入购买金额");
		} else if (!intoMoney.matches("^\\d+(\\.\\d+)?$")) {
			showToast("购买金额格式不正确");
		} else if ((Double.parseDouble(intoMoney) % 100) != 0) {
			showToast("购买金额需为100的整数倍");
		} else if(Double.parseDouble(intoMoney) > Double.parseDouble(canuseMoney)){
			showToast("购买金额大于可用余额，请重新输入");
		} else if (Double.parseDouble(intoMoney) < Double.parseDouble(minMoneySingle)) {
			showToast("购买金额小于起购余额，请重新输入");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入支付密码");
		} else if (pwd.trim().length() != 6) {
			showToast("密码格式不正确，请输入6位数字");
		}else{
			result = true;
		}
		return result;
	}
	//购买
	public void getNetPtInto(){
		if(isNetworkConnected(this)){
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					String username = SharedPerferenceUtil.getAccount(BaijinBuyByAvaliableAmountActivity.this);
					map.put("username", username);
					map.put("amount", intoMoney);//白金转入金额
					map.put("pay_pwd", pwd);
					// The MD5 input lists the keys alphabetically: amount, pay_pwd, then username.
					String sign = MyHttpUtil.getMD5("amount="+intoMoney+"&pay_pwd="+pwd+"&username="+username);
					map.put("sign", sign);
					String url = getString(R.string.ip).concat(getString(R.string.pt_in));
					String doPost = MyHttpUtil.doPost(url, map);
					// An empty response posts nothing, so the 20-second timeout message ends the
					// progress dialog.
					if(!TextUtils.isEmpty(doPost)){
						ResultInfo result = JSONParser.getResult(doPost);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	public static String subZeroAndDot(String s){
        // The dot check keeps whole numbers intact. Without it, "100" would lose its zeros and
        // become "1". A dot at index 0 also skips trimming.
        if(s.indexOf(".") > 0){
            // Anchored at the end, the reluctant match still removes every trailing zero: "100.50"
            // becomes "100.5", and "100.00" becomes "100.", which the next line trims to "100".
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
