/*
 * Menu screen that opens `RecordListActivity` for one of seven record categories. Each row passes
 * a distinct integer under the `from` extra.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;

public class TransactionRecordActivity extends StsActivity implements OnClickListener {

	/**
	 * Category rows; each is wired to this activity's `onClick`.
	 */
	private LinearLayout query_recharge_record_ll, query_withdraw_record_ll,
			query_award_record_ll, query_tsb_record_ll,
			query_activity_record_ll,query_amoutuse_record_ll,query_jjin_record_ll;
	

	private ImageView back_btn;
	private TextView title_tv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_detail_query);
		init();
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		query_amoutuse_record_ll = (LinearLayout) findViewById(R.id.query_amoutuse_record_ll);
		query_recharge_record_ll = (LinearLayout) findViewById(R.id.query_recharge_record_ll);
		query_withdraw_record_ll = (LinearLayout) findViewById(R.id.query_withdraw_record_ll);
		query_activity_record_ll = (LinearLayout) findViewById(R.id.query_activity_record_ll);
		query_award_record_ll = (LinearLayout) findViewById(R.id.query_award_record_ll);
		query_tsb_record_ll = (LinearLayout) findViewById(R.id.query_tsb_record_ll);
		query_jjin_record_ll = (LinearLayout) findViewById(R.id.query_jjin_record_ll);
		
		title_tv.setText("交易明细查询");

		back_btn.setOnClickListener(this);
		query_amoutuse_record_ll.setOnClickListener(this);
		query_recharge_record_ll.setOnClickListener(this);
		query_withdraw_record_ll.setOnClickListener(this);
		query_activity_record_ll.setOnClickListener(this);
		query_award_record_ll.setOnClickListener(this);
		query_tsb_record_ll.setOnClickListener(this);
		query_jjin_record_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the switch, so the back branch also creates one but never
		// uses it.
		Intent intent = new Intent(this,RecordListActivity.class);
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		
		// Codes sent under `from`: amoutuse 4, recharge 0, withdraw 1, award 2, tsb 3, activity 5,
		// jjin 6. `RecordListActivity` must read the same numbers.
		case R.id.query_amoutuse_record_ll:
			intent.putExtra("from", 4);
			startActivity(intent);
			break;
			
		case R.id.query_recharge_record_ll:
			intent.putExtra("from", 0);
			startActivity(intent);
			
			break;
		case R.id.query_withdraw_record_ll:
			intent.putExtra("from", 1);
			startActivity(intent);
			
			break;
		case R.id.query_activity_record_ll:
			intent.putExtra("from", 5);
			startActivity(intent);
			
			break;
		case R.id.query_award_record_ll:
			intent.putExtra("from", 2);
			startActivity(intent);
			
			break;
		case R.id.query_tsb_record_ll:
			intent.putExtra("from", 3);
			startActivity(intent);
			
			break;
		case R.id.query_jjin_record_ll:
			intent.putExtra("from", 6);
			startActivity(intent);
			
			break;
		}
		
	}
}
