/*
 * A static screen that shows the yqh_ad layout under a fixed title; its only interaction is the
 * back button, which finishes the activity.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 联盟商家
 */
public class YqhAdActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yqh_ad);
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		title.setText("联盟商家");
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
}
