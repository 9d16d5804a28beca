/*
 * Shows a titled list of the strings passed in the "grapic_detail" extra, handed to
 * MallGraphicAdapter, with a back button that closes the screen.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallGraphicAdapter;

import java.util.List;

public class MallGraphicDetailActivity extends StsActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_graphic_detail);
		TextView title = (TextView) findViewById(R.id.title_tv);
		ListView mall_graphic_detail_lv = (ListView) findViewById(R.id.mall_graphic_detail_lv);
		title.setText("图文详情");
		
		// Read as a string list; the adapter gets whatever the caller put under this key.
		List<String> pics = getIntent().getStringArrayListExtra("grapic_detail");
		MallGraphicAdapter adapter = new MallGraphicAdapter(pics);
		mall_graphic_detail_lv.setAdapter(adapter);
		
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MallGraphicDetailActivity.this.finish();
			}
		});
	}
	
}
