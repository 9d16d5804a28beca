/*
 * Hub screen that routes to two entertainment features. The turntable opens
 * TurntableLoadingActivity, the treasure bowl opens FullScreenWebActivity with "from" set to 1,
 * and back finishes the screen.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.renrorio.lhb.R;

public class EntertainmentActivity extends StsActivity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which Android requires for a
		// window feature to take effect.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.entertainment_home);
		TextView title = (TextView) findViewById(R.id.offline_title);
		title.setText("宝赑娱乐");
		setEvent();
	}

	/**
	 * Binds listeners only after setContentView, so findViewById can resolve the three views.
	 * onClick then dispatches on the view id.
	 */
	private void setEvent() {
		findViewById(R.id.offline_back_btn).setOnClickListener(this);
		findViewById(R.id.entertainment_turntable).setOnClickListener(this);
		findViewById(R.id.entertainment_treasurebowl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.entertainment_turntable:
			intent.setClass(this, TurntableLoadingActivity.class);
			startActivity(intent);
			break;
		case R.id.entertainment_treasurebowl:
			intent.setClass(this, FullScreenWebActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.offline_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
