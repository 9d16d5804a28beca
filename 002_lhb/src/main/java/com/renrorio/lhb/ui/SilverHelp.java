/*
 * Shows a static silver-account help layout with its title set in code, and the back image closes
 * the screen. It extends Activity directly, so it uses no progress dialog, toast or network
 * helpers.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;

public class SilverHelp extends Activity{
	private ImageView back_btn;
	private TextView title_tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.silver_help);
		init();
	}
	
	private void init(){
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		
		title_tv.setText("银账户帮助");
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

}
