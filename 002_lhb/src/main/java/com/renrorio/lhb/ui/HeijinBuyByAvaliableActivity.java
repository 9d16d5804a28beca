/*
 * Lets the user buy black-gold with their available balance. It reads the account bean passed in
 * by the previous screen and shows the balance and a minimum-amount line. It then checks the
 * amount and payment password on the device and posts a signed purchase request through the
 * inherited task manager. The reply comes back as message 2 carrying a ResultInfo: code 0 returns
 * to the account screen, and any other code only shows the server message. A 20-second delayed
 * message 3 acts as the timeout.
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
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *黑金可用余额购买界面，界面上有可用余额信息，起购金额和期限信息以及基本的资料填写完成某些操作；
 *如果通过验证则完成购买流程
 */
public class HeijinBuyByAvaliableActivity extends StsActivity implements View.OnClickListener{

	private ImageView back_btn;
	private TextView title_tv,canuseAmount_tv,startMoney_tv;
	private EditText intoAmount_et,pwd_et;
	private Button affrim_btn;
	
	private HeijinAccountBean accountInfo;
	/**
	 * Captured by checkPtInfo and read later by the background task, so validation must run before
	 * getNetPtInto.
	 */
	private String intoMoney,pwd;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				// Message 2 always carries the parsed ResultInfo in obj.
				ResultInfo r = (ResultInfo) msg.obj;
				if(r.getCode() == 0){
					Intent intent = new Intent(HeijinBuyByAvaliableActivity.this, HeijinAccountActivity.class);
					// CLEAR_TOP brings the account screen forward and closes the screens stacked
					// above it, which ends the purchase flow.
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
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_buy_by_available);
		init();
	}

	private void init(){
		back_btn = (ImageView)findViewById(R.id.back_btn);
		title_tv = (TextView)findViewById(R.id.title_tv);
		canuseAmount_tv = (TextView)findViewById(R.id.heijin_canuse_money_tv);
		intoAmount_et = (EditText)findViewById(R.id.heijin_into_money_et);
		startMoney_tv = (TextView)findViewById(R.id.heijin_start_money);
		pwd_et = (EditText)findViewById(R.id.heijin_pwd_et);
		// DialerKeyListener limits typing to dialler characters, used here for the numeric payment
		// password.
		pwd_et.setKeyListener(DialerKeyListener.getInstance());
		affrim_btn = (Button)findViewById(R.id.heijin_affrim_btn);
		
		title_tv.setText("可用余额购买");
		//从购买信息界面接收数据
		Intent intent = getIntent();
		// Requires an "info" extra holding the HeijinAccountBean as a Serializable.
		accountInfo = (HeijinAccountBean) intent.getExtras().getSerializable("info");
		canuseAmount_tv.setText("可用余额：￥"+accountInfo.getAmountUse());
		// Example: a minimum of "1000.00" and a period of "30" display as "1000起购，理财周期30天".
		startMoney_tv.setText(subZeroAndDot(accountInfo.getMinAmountSingle())+"起购，理财周期"+accountInfo.getMinTime()+"天");
		
		back_btn.setOnClickListener(this);
		affrim_btn.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.heijin_affrim_btn://确认按钮点击
			if(checkPtInfo()){
				getNetPtInto();
			}
			break;
		}
	}

	//判断用户填写信息是否合法
	public boolean checkPtInfo() {
		// Checks run in order and stop at the first failure, each with its own toast: empty
		// amount, non-numeric format, not a multiple of 100, above the available balance, below
		// the minimum, empty password, and a trimmed password length other than 6.
		intoMoney = intoAmount_et.getText().toString();
		pwd = pwd_et.getText().toString();
		String canuseMoney = accountInfo.getAmountUse();
		String minMoneySingle = accountInfo.getMinAmountSingle();
		accountInfo.getMaxAmountSingle();
		/*
		 * 不同的判断条件返回不同的结果
		 */
		if(TextUtils.isEmpty(intoMoney)){
			showToast("请输入购买金额");
			return false;
		}
		else if(!intoMoney.matches("^\\d+(\\.\\d+)?$")){
			showToast("购买金额格式不正确");
			return false;
		}
		else if(Double.parseDouble(intoMoney)%100!=0){
			showToast("购买金额需为100的整数倍");
			return false;
		}
		else if(Double.parseDouble(intoMoney)>Double.parseDouble(canuseMoney)){
			showToast("购买金额大于可用余额，请重新输入");
			return false;
		}
		else if(Double.parseDouble(intoMoney)<Double.parseDouble(minMoneySingle)){
			showToast("购买金额小于起购余额，请重新输入");
			return false;
		}
		else if(TextUtils.isEmpty(pwd)){
			showToast("请输入支付密码");
			return false;
		}
		else if(pwd.trim().length()!=6){
			showToast("密码格式不正确，请输入6位数字");
			return false;
		}else{
			return true;
		}
	}
	//验证通过网络完成购买
	public void getNetPtInto() {
		if(isNetworkConnected(this)){
			startProgressDialog();
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String,String> params = new HashMap<String,String>();
					String account = SharedPerferenceUtil.getAccount(HeijinBuyByAvaliableActivity.this);
					params.put("username", account);
					params.put("amount", intoMoney);
					params.put("pay_pwd", pwd);
					// The signed string lists amount, pay_pwd and username in alphabetical key
					// order, with the same values that go into params.
					String sign = MyHttpUtil.getMD5("amount="+intoMoney+"&pay_pwd="+pwd+"&username="+account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.heijin_tran_from_canuse)), params);
					// An empty reply sends no message, which leaves the timeout message to close
					// the dialog.
					if(!TextUtils.isEmpty(result)){
						ResultInfo info = JSONParser.getResult(result);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	/*
	 * 为了使起购金额显示的更美观所做的处理
	 */
	public static String subZeroAndDot(String s){  
        // Only strings with a dot after the first character are trimmed, so "100" and ".5" are
        // returned unchanged.
        if(s.indexOf(".") > 0){  
            // Removes all trailing zeros: "12.50" becomes "12.5", and "1000.00" becomes "1000."
            // before the next step strips the dot to give "1000".
            s = s.replaceAll("0+?$", "");//去掉多余的0  
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉  
        }  
        return s;  
	} 
}
