/*
 * Shows help text for a fixed-term product whose term in days comes from the launching intent's
 * time extra. Tapping the phone row opens the dialer on the number shown on screen, and back
 * closes the screen.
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

public class HeijinHelpActivity extends Activity implements OnClickListener {

	private RelativeLayout call_ll;
	private ImageView back;
	private TextView title_tv;
	private TextView intro_tv;
	private TextView phone_tv;

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView or Android throws; here it also
		// precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heijin_help);
		back = (ImageView)findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		intro_tv = (TextView) findViewById(R.id.heijin_help_intro);
		call_ll = (RelativeLayout) findViewById(R.id.heijin_help_tel_layout);
		phone_tv = (TextView) findViewById(R.id.heijin_help_tel_tv);
		title_tv.setText("帮助");
		// If the time extra is absent, string concatenation writes the text null in both places.
		final String day = getIntent().getStringExtra("time");
		intro_tv.setText("黑金账户是一款周期为"+day + "天的理财产品，从计算收益之日起，" + day + "天后您购买黑金账户的本金和收益将自动转入到您的可用余额账户");
		back.setOnClickListener(this);
		call_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.heijin_help_tel_layout:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in from whatever text the
			// layout shows; it places no call itself.
			intent.setData(Uri.parse("tel:" + phone_tv.getText().toString()));
			startActivity(intent);
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}

	}

}
