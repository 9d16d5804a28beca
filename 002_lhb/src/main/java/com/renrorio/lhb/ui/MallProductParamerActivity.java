/*
 * Shows the product parameter text passed in "paramer_intro" under a fixed title, and the back
 * button just finishes the activity.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrorio.lhb.R;

public class MallProductParamerActivity extends StsActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_product_parmars);
		final TextView title = (TextView) findViewById(R.id.title_tv);
		final TextView mall_product_parmars_tv = (TextView) findViewById(R.id.mall_product_parmars_tv);
		title.setText("产品参数");
		// Whatever text the caller put in the extra is displayed as is.
		String intro = getIntent().getStringExtra("paramer_intro");
		mall_product_parmars_tv.setText(intro);

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}
}
