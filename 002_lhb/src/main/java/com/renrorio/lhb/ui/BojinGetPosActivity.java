/*
 * Shows the two POS threshold amounts and the user's total recharge from a HeijinAccountBean
 * passed in the intent extras. It also decides whether the claim button is active. Pressing the
 * button opens BojinGetPosAffirmInfo with the heijin threshold and the total passed as doubles,
 * which that screen compares to choose which POS options to offer.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.HeijinAccountBean;

public class BojinGetPosActivity extends StsActivity implements OnClickListener {

	private ImageView back;
	private TextView title;
	private TextView bojinPosAmount_tv;
	private TextView heijinPosAmount_tv;
	private TextView amount_hint_tv;
	private Button btn;
	private HeijinAccountBean info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bojin_get_pos);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		bojinPosAmount_tv = (TextView) findViewById(R.id.bojin_getpos_amount_b);
		heijinPosAmount_tv = (TextView) findViewById(R.id.bojin_getpos_amount_h);
		amount_hint_tv = (TextView) findViewById(R.id.bojin_getpos_amount_hint);
		btn = (Button) findViewById(R.id.bojin_getpos_btn);

		title.setText("领刷头");
		back.setOnClickListener(this);
		btn.setOnClickListener(this);
		// 获取数据
		Intent intent = getIntent();
		// The extras must hold a bean under "info". Its amounts are strings, and they are parsed
		// as doubles below, so a non-numeric value throws NumberFormatException.
		info = (HeijinAccountBean) intent.getExtras().getSerializable("info");
		bojinPosAmount_tv.setText(info.getBojinPosAmount() + "元");
		heijinPosAmount_tv.setText(info.getHeijinPosAmount() + "元");
		amount_hint_tv.setText("累计充值金额为：" + info.getAmountBuyTotal() + "元");
		// 设置领取设置
		double bojinAmount = Double.parseDouble(info.getBojinPosAmount());
		double heijinAmount = Double.parseDouble(info.getHeijinPosAmount());
		// The lower of the two thresholds decides eligibility. Example: bojin 500, heijin 2000 and
		// total 800 give a minimum of 500, and since 800 >= 500 the button is enabled.
		double minAmount = bojinAmount > heijinAmount ? heijinAmount
				: bojinAmount;
		double accountAmount = Double.parseDouble(info.getAmountBuyTotal());
		// A value of 0 means not yet claimed, and 1 or 2 mean already claimed. Any other value
		// leaves the button with its layout's text and state.
		if (info.getIsFreeGetPost() == 0) {
			if (accountAmount < minAmount) {
				btn.setText("不可领取");
				btn.setEnabled(false);
			} else {
				btn.setText("可领取");
				btn.setEnabled(true);
			}
		} else if (info.getIsFreeGetPost() == 1
				|| info.getIsFreeGetPost() == 2) {
			btn.setText("已领取");
			btn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.bojin_getpos_btn:
			Intent intent=new Intent(this,BojinGetPosAffirmInfo.class);
			// Read back with getDoubleExtra under the same "heijin" and "account" keys.
			intent.putExtra("heijin", Double.parseDouble(info.getHeijinPosAmount()));
			intent.putExtra("account", Double.parseDouble(info.getAmountBuyTotal()));
			startActivity(intent);
			break;
		}
	}
}
