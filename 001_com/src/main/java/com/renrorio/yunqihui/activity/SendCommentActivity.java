/*
 * Collects a text comment and a star rating for one app, identified by the apkid extra, and posts
 * them to the comment endpoint. onCreate reads the extra, then init binds the views and setEvent
 * wires the listeners. The send button and the Enter key both go through checkInfo, which
 * validates the input and hands off to fillData. fillData runs the request on a pooled worker
 * thread, stores the reply in callback and signals handler with message 110. handler reports the
 * result on the UI thread.
 */
package com.renrorio.yunqihui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.utils.Utils;

import java.util.HashMap;

public class SendCommentActivity extends StsActivity {
	LinearLayout indus_backivid, send;
	TextView indus_titletvid, show_count;
	String apkid;
	ImageView attention_ivid;
	RatingBar send_comment_score;
	private EditText contentEdt;
	private ThreadPoolManager manager;
	String memberId, content;
	
	/**请求接口返回的结果*/
	private String callback = "";
	
	/**
	 * Character cap for the comment. The watcher cuts any text that reaches this length down to
	 * maxContent - 1 characters.
	 */
	int maxContent = 40;
	/**
	 * Stays 0 until the user picks a rating, and checkInfo refuses to send while it is 0.
	 */
	float ratingvalue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.send_comment);
		
		getIntentData();
		init();
	}

	private void init() {
		send = (LinearLayout) findViewById(R.id.attention);
		send.setVisibility(View.VISIBLE);
		contentEdt = (EditText) findViewById(R.id.editText_write_comment);
		attention_ivid = (ImageView) findViewById(R.id.attention_ivid);
		attention_ivid.setVisibility(View.GONE);
		send_comment_score = (RatingBar) findViewById(R.id.send_comment_score);
		show_count = (TextView) findViewById(R.id.show_count);
		indus_backivid = (LinearLayout) findViewById(R.id.indus_backivid);
		indus_titletvid = (TextView) findViewById(R.id.indus_titletvid);
		indus_backivid.setOnClickListener(backOnClickListener);

		setEvent();
	}

	private void getIntentData() {
		Intent in = getIntent();
		if (in.hasExtra("apkid")) {//应用ID
			apkid = in.getStringExtra("apkid");
		}
	}

	private void setEvent() {
		// 对回车键进行重写
		revampSoftKeyboardButton();

		content = contentEdt.getText().toString();

		contentEdt.addTextChangedListener(editCommentTextWatcherListener);

		send.setOnClickListener(sendOnClickListener);

		send_comment_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A change back to 0 is ignored, so the last nonzero rating stays in ratingvalue.
				if (rating != 0) {
					ratingvalue = rating;// 赋值
				}
			}
		});
	}

	private void revampSoftKeyboardButton() {
		contentEdt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release, so one press runs one check. Returning false leaves
				// the key unconsumed, so the EditText still handles it.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					colseKey();
					checkInfo();
				}
				return false;
			}
		});
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	private View.OnClickListener sendOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			checkInfo();
		}
	};

	/**
	 * 检查填写的评论信息是否合法
	 */
	private void checkInfo() {
		if ("".equals(contentEdt.getText().toString().trim())) {
			showToast(getString(R.string.leave_msg_first));
		} else if (ratingvalue == 0) {
			showToast(getString(R.string.gei_app_scose));
		} else {
			if (isNetworkConnected(getApplicationContext())) {
				startProgressDialog();
				fillData();
			} else {
				showToast(getString(R.string.net_work_not_use));
			}
		}
	}

	/**
	 * 关闭输入法
	 */
	private void colseKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdt.getWindowToken(), 0);
	}

	/**
	 * 进行网络请求调用评论接口
	 */
	
	private void fillData() {
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// Without apkid no request is made. Message 110 is still sent, so the progress
					// dialog started in checkInfo is dismissed.
					if (apkid != null) {
						HttpUtil httpUtil = new HttpUtil();
						HashMap<String, String> parmas = new HashMap<String, String>();
						parmas.put("apkid", apkid);
						parmas.put("from", "");
						parmas.put("content", content);
						parmas.put("score", ratingvalue + "");
						try {
							callback = Utils.analyCheck(httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.comment_url)), parmas));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					handler.sendEmptyMessage(110);
				}
			});
		}
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread, where the toasts and the dialog can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 110:
				// 评论请求结束，根据返回结果提示
				if ("1".equals(callback)) {
					showToast(getString(R.string.comment_success));
					jump();
				} else if ("2".equals(callback)) {
					showToast(getString(R.string.comment_fals));
				}
				stopProgressDialog();
				break;
			}
		}
	};

	private void jump() {
		Intent in = new Intent(this, AppInfoActivity.class);
		in.putExtra("apkid", apkid);
		startActivity(in);
		finish();
	}

	private TextWatcher editCommentTextWatcherListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			content = contentEdt.getText().toString();

			// 文字变化时改变字数记录的显示
			show_count.setText(content.length() + "/" + maxContent);
			// 显示黑色字体
			show_count.setTextColor(Color.BLACK);
			// 判断输入字数是否超出限制
			if (contentEdt.length() >= maxContent) {
				String sub = content.substring(0, maxContent - 1);
				contentEdt.setText(sub);
				// 超出字数显示红色字体
				show_count.setText(maxContent + "/" + maxContent);
				show_count.setTextColor(Color.RED);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
