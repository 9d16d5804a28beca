/*
 * Shows the upgrade entry screen for a CoinBean supplied by the caller and offers two paths.
 * Adding multiples opens AddMultiplesActivity without waiting for a result, while buying opens
 * ElevateBuyActivity for a result. Both paths forward the bean's use amount with "from" set to 2,
 * and a successful purchase closes this screen as well.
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

public class ElevateStartActivity extends Activity implements OnClickListener {
	private CoinBean bean;
	private ImageView back;
	private TextView addMul_tv;
	private TextView buy_tv;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elevate_start);
		// Must run before any click, because onClick reads bean without a null check; the
		// launching intent has to carry a Serializable extra under "bean".
		getIntentDate();
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		addMul_tv = (TextView) findViewById(R.id.elevate_start_add_mul);
		buy_tv = (TextView) findViewById(R.id.elevate_start_buy);

		// Paint.setFlags replaces the whole flag set with just the underline flag rather than
		// adding it to the existing flags.
		addMul_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		buy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		title.setText("升级为星级宝民");
		back.setOnClickListener(this);
		addMul_tv.setOnClickListener(this);
		buy_tv.setOnClickListener(this);
	}

	private void getIntentDate() {
		Intent intent = getIntent();
		bean = (CoinBean) intent.getExtras().getSerializable("bean");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.elevate_start_add_mul:
			intent.setClass(this, AddMultiplesActivity.class);
			intent.putExtra("from", 2);
			intent.putExtra("amountUse", bean.getAmountUse());
			intent.putExtra("oldMul", bean.getMultiple());
			startActivity(intent);
			break;
		case R.id.elevate_start_buy:
			intent.setClass(this, ElevateBuyActivity.class);
			intent.putExtra("amountUse", bean.getAmountUse());
			intent.putExtra("amountCoin", bean.getCoin());
			intent.putExtra("from", 2);
			// Request code 102 is the one matched in onActivityResult. The multiples path uses
			// plain startActivity, so only a return from the buy path can close this screen.
			startActivityForResult(intent, 102);
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled purchase, leaves this screen open.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			finish();
		}
	}

}
