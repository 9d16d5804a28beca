/*
 * Shows a splash layout for 2.5 s, then the Timer thread opens TurntableHomeActivity, fading the
 * transition when the SDK level parsed from Build.VERSION.SDK is above 5, and finishes itself so
 * back does not return here.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.renrorio.lhb.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 打开大转盘画面效果
 */
public class TurntableLoadingActivity extends StsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.turntable_loading);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(TurntableLoadingActivity.this, TurntableHomeActivity.class);
				startActivity(intent);
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				finish();
			}

		};
		timer.schedule(task, 2500);
	}

}
