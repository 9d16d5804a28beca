/*
 * Static screen that shows the concern_lhb layout under a title bar whose back arrow closes it.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 关注联汇宝...
 * 
 * 
 */
public class ConcernLHBActivity extends Activity {

	private ImageView back;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.concern_lhb);
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);

		title.setText("关注联汇宝");
		// The back arrow is the only view given a listener here.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
