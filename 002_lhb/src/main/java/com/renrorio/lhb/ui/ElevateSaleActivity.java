/*
 * Shows two underlined links for upgrading the user, using the balances in the CoinBean passed as
 * the "bean" extra. One link opens AddMultiplesActivity and the other opens ElevateBuyActivity,
 * both with from set to 1. The purchase is started for a result, so when ElevateBuyActivity
 * reports RESULT_OK this screen closes too.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.CoinBean;

/**
 * 页面功能：升级为销售中心
 */
public class ElevateSaleActivity extends Activity implements OnClickListener{
	private ImageView back;
	private TextView title;
	
	private CoinBean bean;
	private TextView addMul_tv,buy_tv;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elevate_sale);
		getIntentDate();
		back = (ImageView)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title_tv);
		addMul_tv = (TextView)findViewById(R.id.elevate_sale_add_mul);
		buy_tv = (TextView)findViewById(R.id.elevate_sale_buy);
		//下划线
		addMul_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		buy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		title.setText("升级为销售中心");
		
		back.setOnClickListener(this);
		addMul_tv.setOnClickListener(this);
		buy_tv.setOnClickListener(this);
	}
	
	private void getIntentDate() {
		Intent intent = getIntent();
		// The caller must supply the "bean" extra; every link handler reads from it.
		bean = (CoinBean)intent.getExtras().getSerializable("bean");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.elevate_sale_add_mul:
			intent.setClass(ElevateSaleActivity.this, AddMultiplesActivity.class);
			intent.putExtra("from", 1);
			// The multiples screen is opened without waiting for a result, so this screen stays
			// open.
			intent.putExtra("amountUse", bean.getAmountUse());
			intent.putExtra("oldMul", bean.getMultiple());
			startActivity(intent);
			break;
		case R.id.elevate_sale_buy:
			intent.setClass(ElevateSaleActivity.this, ElevateBuyActivity.class);
			intent.putExtra("amountUse", bean.getAmountUse());
			intent.putExtra("amountCoin", bean.getCoin());
			intent.putExtra("from", 1);
			// Request 102 lets onActivityResult recognise a finished purchase.
			startActivityForResult(intent, 102);
			break;
			
		case R.id.back_btn:
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//回调
		if(requestCode == 102 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
