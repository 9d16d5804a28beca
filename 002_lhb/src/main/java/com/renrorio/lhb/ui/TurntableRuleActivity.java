/*
 * Shows the turntable game rules with a back button that closes the screen, and fills in the
 * per-draw cost from the "spend" Intent extra.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 游戏规则
 *
 */
public class TurntableRuleActivity extends StsActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.turntable_rule);
		((TextView) findViewById(R.id.offline_title)).setText("游戏规则");
		// Inserted as text without parsing; a missing extra is null, which string concatenation
		// prints as "null".
		String spend = getIntent().getStringExtra("spend");
		TextView turntable_rule_join = (TextView) findViewById(R.id.turntable_rule_join);
		turntable_rule_join.setText("用户可使用宝\u8d51进行抽奖，" + spend + "个宝\u8d51/次。");
		findViewById(R.id.offline_back_btn).setOnClickListener(
				new View.OnClickListener() {

                    @Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
