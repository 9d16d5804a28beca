/*
 * Changes the user's six-character password. The confirm button reads the old, new and
 * confirmation values, checks them in a fixed order and shows the first failing rule as a toast,
 * then posts a signed change request on a background task. The checked values are kept in fields
 * that the worker reads to build its parameters. The main-thread handler closes the screen when
 * the server returns code 0 and otherwise shows its message, and a 20-second message 3 is the
 * timeout.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.application.StsApplication;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends StsActivity implements OnClickListener{

	private ImageView back_btn;
	private TextView title_tv;
	private Button affrim_btn;
	private EditText old_pwd_et,new_pwd_et,affrim_new_pwd_et;
	private String old_pwd,new_pwd,aff_new_pwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		init();
	}
	
	private void init(){
		back_btn = (ImageView)findViewById(R.id.back_btn);
		title_tv = (TextView)findViewById(R.id.title_tv);
		old_pwd_et = (EditText)findViewById(R.id.old_pwd_et);
		new_pwd_et = (EditText)findViewById(R.id.new_pwd_et);
		affrim_new_pwd_et = (EditText)findViewById(R.id.affrim_new_pwd_et);
		affrim_btn = (Button)findViewById(R.id.affrim_btn);
		// All three fields accept only the phone-dialer character set.
		old_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		new_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		affrim_new_pwd_et.setKeyListener(DialerKeyListener.getInstance());
		back_btn.setOnClickListener(this);
		affrim_btn.setOnClickListener(this);
		title_tv.setText("修改密码");
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.affrim_btn:
			affrimChange();
			break;
		}
	}

	
	/**
	 * Checks in order: old not empty and six characters after trimming, the same for new, new
	 * different from old, then confirm not empty, six characters and equal to new; e.g. old 123456
	 * and new 123456 stop at the same-password toast before confirm is read.
	 */
	private void affrimChange() {
		old_pwd = old_pwd_et.getText().toString();
		new_pwd = new_pwd_et.getText().toString();
		aff_new_pwd = affrim_new_pwd_et.getText().toString();
		if(TextUtils.isEmpty(old_pwd)){
			showToast("原密码不能为空");
		}else{
			if(old_pwd.trim().length()!=6){
				showToast("原密码格式不正确，请输入6位数字");
			}else{
				if(TextUtils.isEmpty(new_pwd)){
					showToast("新密码不能为空");
				}else{
					if(new_pwd.trim().length()!=6){
						showToast("新密码格式不正确，请输入6位数字");
					}else{
						if(old_pwd.equals(new_pwd)){
							showToast("新密码不能和原密码相同");
						}else{
							if(TextUtils.isEmpty(aff_new_pwd)){
								showToast("确认密码不能为空");
							}else{
								if(aff_new_pwd.trim().length()!=6){
									showToast("确认密码格式不正确，请输入6位数字");
								}else{
									if(!new_pwd.equals(aff_new_pwd)){
										showToast("新密码和确认密码不一致，请重新输入");
									}else{
										if(isNetworkConnected(this)){
											startProgressDialog();
											handler.sendEmptyMessageDelayed(3, 20000);
											manager.addTask(new Runnable() {
												
												@Override
												public void run() {
													StsApplication ap = (StsApplication)getApplication();
													String account = SharedPerferenceUtil.getAccount(ChangePasswordActivity.this);
													// The signature covers new_pwd, old_pwd and username
													// in alphabetical key order, matching the three
													// parameters put below.
													String sign = MyHttpUtil.getMD5("new_pwd="+new_pwd+"&old_pwd="+old_pwd+"&username="+account);
													Map<String, String> params= new HashMap<String, String>();
													params.put("username", account);
													params.put("old_pwd", old_pwd);
													params.put("new_pwd", new_pwd);
													params.put("sign", sign);
													String url = getString(R.string.ip).concat(getString(R.string.change_pwd));
													String result = MyHttpUtil.doPost(url, params);
													// An empty reply sends nothing, leaving message 3 to
													// report it after 20 seconds.
													if(!TextUtils.isEmpty(result)){
														final ResultInfo r = JSONParser.getResult(result);
														Message msg = handler.obtainMessage();
														msg.what = 2;
														msg.obj = r;
														handler.sendMessage(msg);
													}
												}
											});
										}else{
											handler.sendEmptyMessage(1);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				showToast("网络不可用，请检查网络！");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				ResultInfo r = (ResultInfo) msg.obj;
				// Code 0 closes the screen with a success toast; any other code shows the server's
				// message as returned.
				if(r.getCode() == 0){
					finish();
					showToast("修改密码成功");
				}else{
					showToast(r.getMsg());
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		};
	};
}
