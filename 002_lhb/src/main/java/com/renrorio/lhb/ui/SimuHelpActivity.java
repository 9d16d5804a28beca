/*
 * Shows the help screen, inserting the closed period from the day extra into both rule texts.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 
 *帮助界面
 */
public class SimuHelpActivity extends StsActivity {

	private ImageView back_btn;
	private TextView title_tv;
	private TextView simu_help_rule_tv;
	private TextView rule_two_tv;
	private String simuCloseDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simu_help);
        // Read as a String and inserted as it is; if the extra is absent, string concatenation
        // puts the word null into both texts.
        simuCloseDay=getIntent().getStringExtra("day");
        init();
    }
    
    private void init(){
    	back_btn=(ImageView)findViewById(R.id.back_btn);
    	title_tv=(TextView)findViewById(R.id.title_tv);
    	simu_help_rule_tv=(TextView)findViewById(R.id.simu_help_rule_tv);
    	rule_two_tv=(TextView)findViewById(R.id.rule_two_tv);
    	title_tv.setText("帮助");
    	simu_help_rule_tv.setText("收益将于封闭期（"+simuCloseDay+"天）后次月的15号转入到用户的可用余额账户，此后每月的15号均会把收益转入到用户的可用余额账户。");
    	rule_two_tv.setText("基金经理操作私募基金的的封闭期为"+simuCloseDay+"天（募资完成的二个工作后开始计算封闭期），封闭期后用户即可赎回投资金额。");
    	// The back button only finishes this screen.
    	back_btn.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    }

}
