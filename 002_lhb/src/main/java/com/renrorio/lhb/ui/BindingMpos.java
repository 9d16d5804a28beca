/*
 * Lets the user bind a card reader to their account. The screen lists the readers already bound,
 * taken from the "bindMpos" extra, and takes a new reader number. bindingMpos checks the input and
 * the network, then a worker task posts the signed username and reader number. It parses the reply
 * into a ResultInfo and hands it to the handler, which closes the screen on success.
 */
package com.renrorio.lhb.ui;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述 绑定刷卡器页面
 * 
 */
public class BindingMpos extends StsActivity implements View.OnClickListener {

	private LinearLayout bind_list_ll;// 已绑定刷卡器列表容器
	private TextView bind_list_tv;// 组装已绑定刷卡器编号
	private EditText mpos_et;// 输入的刷卡器编号编辑框
	private Button affirm_binding_btn;// 确认绑定按钮
	private ImageView back_btn;// 返回按钮
	private TextView title_tv;// 标题文本
	private String bindMpos;// 已绑定刷卡器编号

	private Handler handler = new Handler() {// 消息处理 1.网络不可用 2.请求返回成功后
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				ResultInfo r = (ResultInfo) msg.obj;
				// A code of 0 means the bind succeeded, so the screen closes; any other code keeps
				// the page open. The server's message is shown in both cases.
				if (r.getCode() == 0) {
					finish();
					showToast(r.getMsg());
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.binding_mpos);
		init();
	}

	/**
	 * 功能:初始化控件
	 */
	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		bind_list_ll = (LinearLayout) findViewById(R.id.bind_list_ll);
		bind_list_tv = (TextView) findViewById(R.id.bind_list_tv);
		mpos_et = (EditText) findViewById(R.id.mpos_et);
		affirm_binding_btn = (Button) findViewById(R.id.affirm_binding_btn);

		title_tv.setText("绑定刷卡器");
		bindMpos = getIntent().getStringExtra("bindMpos");
		// When no reader is bound, the whole list block is hidden rather than shown empty.
		if (TextUtils.isEmpty(bindMpos) || bindMpos.length() <= 0) {
			bind_list_ll.setVisibility(View.GONE);
		} else {
			bind_list_ll.setVisibility(View.VISIBLE);
			// The caret is escaped because split takes a regex, where ^ is an anchor; "A^B"
			// becomes the text "1.A\n2.B\n".
			String[] temp = bindMpos.split("\\^");
			for (int i = 0; i < temp.length; i++) {
				bind_list_tv.append((i + 1) + "." + temp[i] + "\n");
			}
		}
		back_btn.setOnClickListener(this);
		affirm_binding_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.affirm_binding_btn:
			bindingMpos();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * 功能:绑定刷卡器的网络请求
	 */
	private void bindingMpos() {
		// Read on the main thread and captured as final so the worker task can use it.
		final String mpos_no = mpos_et.getText().toString();
		if (TextUtils.isEmpty(mpos_no)) {
			showToast("请输入刷卡器编号！");
		} else {
			if (isNetworkConnected(this)) {
				startProgressDialog();
				manager.addTask(new Runnable() { // 添加消息,开始请求

							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								String account = SharedPerferenceUtil
										.getAccount(BindingMpos.this);
								params.put("username", account);
								params.put("vpos", mpos_no);
								// The signature is the MD5 of "username=<account>&vpos=<number>"
								// with the same values sent as parameters, so both must stay in
								// step.
								String sign = MyHttpUtil
										.getMD5("username=" + account
												+ "&vpos=" + mpos_no);
								params.put("sign", sign);
								String url = getString(R.string.ip)
										.concat(getString(R.string.bind_mpos));
								String result = MyHttpUtil.doPost(url, params);
								// A non-empty reply is parsed off the main thread and passed as
								// msg.obj; the handler casts it back to ResultInfo.
								if (!TextUtils.isEmpty(result)) {
									ResultInfo info = JSONParser
											.getResult(result);
									Log.i("Tag", result);
									Message msg = handler.obtainMessage();
									msg.what = 2;
									msg.obj = info;
									handler.sendMessage(msg);
								} else {
									// No timeout message is scheduled here, so an empty reply must
									// report failure right away to stop the spinner.
									handler.sendEmptyMessage(3);
								}
							}

						});
			} else {
				// With no network the request is skipped and only the toast is shown.
				handler.sendEmptyMessage(1);
			}
		}
	}
}
