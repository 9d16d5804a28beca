/*
 * A login screen that checks the phone number and password, posts them with a signature, and on
 * success saves the login state and account and returns result 100 to its caller. It also opens
 * password recovery, registration (extra from=1 for normal, 2 for voice), and the dialer with the
 * number shown in tel_tv. The login button runs checkInfo, which first calls checkTelInfo to store
 * phone_num. The request then goes to a background task, and the handler turns its outcome into
 * toasts or a finished activity.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆界面
 */

public class LoginActivity extends StsActivity implements View.OnClickListener {
	private ImageView back;// 返回
	private EditText account_et;// 手机号
	private EditText password_et;// 密码
	private TextView title_tv;// 标题
	/**
	 * Set by checkTelInfo on every login attempt and read later by the background task and by the
	 * success branch, which saves it as the account.
	 */
	private String phone_num;
	private String pwd;
	private TextView find_password_tv;// 忘记密码
	private Button login_btn;// 登陆
	private Button register_btn;// 注册
	private TextView tel_tv;
	private LinearLayout dial_ll;
	private TextView yz_register_tv;// 语音注册

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		account_et = (EditText) findViewById(R.id.login_account);
		password_et = (EditText) findViewById(R.id.login_password);
		find_password_tv = (TextView) findViewById(R.id.login_find_password);
		login_btn = (Button) findViewById(R.id.login_login_btn);
		register_btn = (Button) findViewById(R.id.login_register_btn);
		tel_tv = (TextView) findViewById(R.id.login_tel);
		dial_ll = (LinearLayout) findViewById(R.id.login_dial);
		yz_register_tv = (TextView) findViewById(R.id.yz_register_tv);
		title_tv.setText("登录");
		// Prefills the number saved after the last successful login.
		String account = SharedPerferenceUtil.getAccount(LoginActivity.this);
		account_et.setText(account);
		// 密码输入框只接受拨号键盘字符
		password_et.setKeyListener(DialerKeyListener.getInstance());
		back.setOnClickListener(this);
		find_password_tv.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		dial_ll.setOnClickListener(this);
		yz_register_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_find_password:// 忘记密码
			Intent intent0 = new Intent(this, FindPasswordActivity.class);
			startActivity(intent0);
			break;
		case R.id.login_login_btn:// 登陆
			checkInfo();
			break;
		case R.id.login_register_btn:// 注册
			Intent intent = new Intent(this, RegisterActivity.class);
			// The from extra tells RegisterActivity which registration path to show: 1 here and 2
			// for voice registration below.
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.yz_register_tv:// 语音注册
			Intent intent1 = new Intent(this, RegisterActivity.class);
			intent1.putExtra("from", 2);
			startActivity(intent1);
			break;
		case R.id.login_dial:// 电话
			Intent intent2 = new Intent();
			// The DIAL action only opens the dialer with the number filled in, so no call is
			// placed from here.
			intent2.setAction("android.intent.action.DIAL");
			Uri data = Uri.parse("tel:" + tel_tv.getText().toString());
			intent2.setData(data);
			startActivity(intent2);
			break;
		case R.id.back_btn:// 返回
			finish();
			break;
		}
	}

	// 登陆验证
	private void checkInfo() {
		// On failure checkTelInfo shows its own toast, so nothing more is needed here.
		if (checkTelInfo()) {
			final String password = password_et.getText().toString();
			if (TextUtils.isEmpty(password))
				showToast("密码不能为空");
			else if (password.trim().length() != 6) {
				showToast("密码格式不正确，请输入6位数字");
			} else {
				pwd = password;
				// 有网络的时候，提交登录请求
				if (isNetworkConnected(LoginActivity.this)) {
					startProgressDialog();
					handler.sendEmptyMessageDelayed(3, 20000);
					manager.addTask(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("username", phone_num);
							params.put("pwd", password);
							params.put("os_type", "android");
							params.put("os_version", android.os.Build.VERSION.RELEASE);
							// The signed string lists the same parameters as key=value pairs in
							// alphabetical key order joined by &. For example, release 9, pwd
							// 123456 and user 13800000000 give
							// "os_type=android&os_version=9&pwd=123456&username=13800000000".
							// Changing any parameter means changing this string to match.
							String sign = MyHttpUtil
									.getMD5("os_type=android&os_version="+android.os.Build.VERSION.RELEASE+"&pwd="+password+"&username="+phone_num);
							params.put("sign", sign);
							String result = MyHttpUtil
									.doPost(getString(R.string.ip)
											.concat(getString(R.string.login)),
											params);
							// An empty response posts nothing, so the 20-second timeout message 3
							// is what closes the progress dialog.
							if (!TextUtils.isEmpty(result)) {
								ResultInfo info = JSONParser.getResult(result);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = info;
								handler.sendMessage(msg);
							}
						}
					});
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}
	}

	/**
	 * Codes: 1 no network, 2 server reply, 3 timeout after 20000 ms.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so no poor-network toast follows a reply.
				removeMessages(3);
				ResultInfo r = (ResultInfo) msg.obj;
				// A code of 0 means the login succeeded; any other code shows the server's
				// message.
				if (r.getCode() == 0) {
					SharedPerferenceUtil.setLoginState(LoginActivity.this, true);// 设置登陆状态
					SharedPerferenceUtil.setAccount(LoginActivity.this, phone_num);
					// The caller can check for result 100 in onActivityResult to know the user is
					// now logged in.
					setResult(100);// 返回结果表示已经登陆
					finish();
					showToast("登录成功");
				} else {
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

	// 手机号验证
	public boolean checkTelInfo() {
		// Stored before validation, so phone_num holds the raw text even when the check fails.
		phone_num = account_et.getText().toString();
		if (TextUtils.isEmpty(phone_num))
			showToast("手机号码不能为空");
		else {
			// The pattern is anchored at both ends, so find() must match the whole text: 11
			// digits, a leading 1, then 3, 4, 5, 7 or 8. For example, 13912345678 passes and
			// 16912345678 fails on the second digit.
			Pattern p = Pattern.compile("^[1][34578]\\d{9}$");
			Matcher matcher = p.matcher(phone_num);
			if (matcher.find())
				return true;
			else
				showToast("手机号码输入有误");
		}
		return false;
	}

}
