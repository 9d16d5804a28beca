/*
 * Shows an about screen without a title bar that displays the app's installed version name and
 * closes when the back button is tapped.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 关于联汇宝
 */
public class AbountUsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		TextView version_tv = (TextView) findViewById(R.id.about_us_version);
		// If the package lookup fails, the exception is swallowed and the version view keeps
		// whatever text the layout gives it.
		try {
			version_tv.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
