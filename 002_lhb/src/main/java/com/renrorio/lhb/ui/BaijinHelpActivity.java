/*
 * Help page that builds its intro text from the cycle length in the "time" extra, and opens the
 * phone dialer with the displayed number when the phone row is tapped.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 白金帮助页面
 * 
 * 
 */
public class BaijinHelpActivity extends Activity implements OnClickListener {
	private TextView title_tv;
	private TextView intro_tv;
	private TextView phone_tv;
	private RelativeLayout call_ll;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so it is placed even ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baijin_service_center);

		back = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		intro_tv = (TextView) findViewById(R.id.pt_service_intro_tv);
		call_ll = (RelativeLayout) findViewById(R.id.pt_service_tel_layout);
		phone_tv = (TextView) findViewById(R.id.pt_service_tel_tv);

		title_tv.setText("联汇宝服务中心");

		String day = getIntent().getStringExtra("time");
		// The same day count fills both places in the sentence.
		intro_tv.setText("白金账户是一款周期"+day+"天的理财产品，从计算收益之日起，"+day+"天后您购买的白金账户的本金和收益将自动转入您的可用余额账户。");
		back.setOnClickListener(this);
		call_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.pt_service_tel_layout:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is needed.
			Intent i = new Intent(Intent.ACTION_DIAL);
			// The number is read from the TextView at tap time, so it follows whatever the layout
			// shows.
			i.setData(Uri.parse("tel:" + phone_tv.getText().toString()));
			startActivity(i);
			break;

		default:
			break;
		}
	}
}
