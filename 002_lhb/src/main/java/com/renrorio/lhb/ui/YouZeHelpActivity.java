/*
 * Shows help text for one of five products, chosen by the intent's finance_type, with the period
 * from the time extra filled in. When the phone row is tapped, it opens the dialer with the number
 * shown on screen. All text is set once in onCreate; the only later actions are closing the screen
 * and starting the dial intent.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 定义类：帮助界面 
 * 
 * 
 */
public class YouZeHelpActivity extends Activity implements OnClickListener {

	private ImageView back;
	private TextView title_tv;
	private TextView intro_tv;//产品介绍
	private RelativeLayout call_ll;//点击拨打电话
	private TextView phone_tv;//电话号码
	private TextView youze_service_content;//客服热线内容
	
	private int finance_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youze_help);
		
		back = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		intro_tv = (TextView) findViewById(R.id.youze_help_intro);
		call_ll = (RelativeLayout) findViewById(R.id.youze_help_tel_layout);
		phone_tv = (TextView) findViewById(R.id.youze_help_tel_tv);
		youze_service_content = (TextView) findViewById(R.id.youze_service_content_tv);
		
		title_tv.setText("帮助");
		Intent intent = getIntent();
		// A missing time extra appears as null in the text.
		String time = intent.getStringExtra("time");
		finance_type = intent.getIntExtra("finance_type", 0);
		// Type 1 describes monthly payouts with the principal returned at maturity, while types 2
		// to 5 describe a single payout after the period; any other value keeps the layout's
		// default text.
		if (finance_type == 1) {
			intro_tv.setText("颐养3号是一款周期为" + time
					+ "天的理财产品，从计算收益之日起，每月1日将上月颐养3号收益自动转入到您的基金账户（到期当月把剩余利息+本金自动转入到您的基金账户）");
			youze_service_content
					.setText("国庆长假或其他国家法定假日购买颐养3号，计算收益时间均为节假日后的第二个工作日。");
		} else if (finance_type == 2) {
			intro_tv.setText("颐养1号是一款周期为" + time + "天的理财产品，" +
					"从计算收益之日起，" + time + "天后您购买颐养1号的本金和收益将自动转入到您的基金账户。");
			youze_service_content
					.setText("国庆长假或其他国家法定假日购买颐养1号，计算收益时间均为节假日后的第二个工作日。");
		} else if (finance_type == 3) {
			intro_tv.setText("颐养6号是一款周期为" + time + "天的理财产品，" +
					"从计算收益之日起，" + time + "天后您购买颐养6号的本金和收益将自动转入到您的基金账户。");
			youze_service_content
					.setText("国庆长假或其他国家法定假日购买颐养6号，计算收益时间均为节假日后的第二个工作日。");
		} else if (finance_type == 4) {
			intro_tv.setText("颐养4号是一款周期为" + time + "天的理财产品，" +
					"从计算收益之日起，" + time + "天后您购买颐养4号的本金和收益将自动转入到您的基金账户。");
			youze_service_content
					.setText("国庆长假或其他国家法定假日购买颐养4号，计算收益时间均为节假日后的第二个工作日。");
		} else if (finance_type == 5) {
			intro_tv.setText("颐养2号是一款周期为" + time + "天的理财产品，" +
					"从计算收益之日起，" + time + "天后您购买颐养2号的本金和收益将自动转入到您的基金账户。");
			youze_service_content
					.setText("国庆长假或其他国家法定假日购买颐养2号，计算收益时间均为节假日后的第二个工作日。");
		}
		
		back.setOnClickListener(this);
		call_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.youze_help_tel_layout:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// The number is read from the layout's text view at tap time; ACTION_DIAL only opens
			// the dialer with the number filled in and does not place the call.
			intent.setData(Uri.parse("tel:" + phone_tv.getText().toString()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
