/*
 * Help screen that describes the product using the period passed as the "time" extra. Tapping the
 * phone row opens the dialer with the number shown in phone_tv.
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

public class BojinHelpActivity extends Activity implements OnClickListener {

	private ImageView back;
	private TextView title_tv;
	private TextView intro_tv;
	private RelativeLayout call_ll;
	private TextView phone_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bojin_help);
		back = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		intro_tv = (TextView) findViewById(R.id.bojin_help_intro);
		call_ll = (RelativeLayout) findViewById(R.id.bojin_help_tel_layout);
		phone_tv = (TextView) findViewById(R.id.bojin_help_tel_tv);

		title_tv.setText("帮助");
		String day=getIntent().getStringExtra("time");
		// The period is inserted as text exactly as it was passed in the intent.
		intro_tv.setText("铂金账户是一款周期为"+day+"天的理财产品，从计算收益之日起，每月25日将上月铂金收益自动转入到您的可用余额额账户（到期当月把剩余利息+本金自动转入到您的可用余额账户）");

		back.setOnClickListener(this);
		call_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.bojin_help_tel_layout:
			// ACTION_DIAL only fills in the number in the dialer and does not place the call, so
			// no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone_tv.getText().toString()));
			startActivity(intent);
			break;
		}
	}
}
