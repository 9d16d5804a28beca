/*
 * Lets the user choose how to buy the account product passed as "info". It checks that the current
 * time falls within the day's purchase window and that the agreement is ticked. Choice 0 opens the
 * balance purchase screen; any other choice opens HeijinBuyByOrderActivity with the choice as
 * "type". The window is built once in init from today's date, while the spinner and checkbox
 * listeners keep position and isAgree up to date for checkInfo. Choice 1 also requires a payment
 * app to be installed; if it is missing, a hint dialog appears instead.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.pay.ShowHintDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HeijinBuyWayActivity extends StsActivity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private Spinner select;
	private TextView time_hint, pact_tv;
	private CheckBox agree_cb;
	private Button next_btn;

	/**
	 * Starts true, so the agreement check passes until the user unticks the box.
	 */
	private boolean isAgree = true;
	private int position;
	/**
	 * Today's window bounds; a begin of "09:00" and end of "15:00" become today at 09:00 and
	 * 15:00.
	 */
	private Date startTime, endTime;
	private HeijinAccountBean info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heijin_buy_way);

		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		select = (Spinner) findViewById(R.id.heijin_buyWay_select);
		time_hint = (TextView) findViewById(R.id.heijin_buyWay_time);
		agree_cb = (CheckBox) findViewById(R.id.heijin_buyWay_agree);
		pact_tv = (TextView) findViewById(R.id.heijin_buyWay_pact);
		next_btn = (Button) findViewById(R.id.heijin_buyWay_next);

		title.setText("购买方式");

		Intent intent = getIntent();
		info = (HeijinAccountBean) intent.getExtras().getSerializable("info");

		String start = info.getBeginTime();
		String end = info.getEndTime();

		time_hint.setText("早" + start + "-" + end + "可购买");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// The HH:mm strings are prefixed with today's date so checkInfo can compare them with
			// the current Date.
			startTime = format.parse(dateFormat.format(date) + " " + start);
			endTime = format.parse(dateFormat.format(date) + " " + end);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		back.setOnClickListener(this);
		pact_tv.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		// The spinner index is the position in the buy_way array; 0 is treated as balance purchase
		// and 1 as the mpos route.
		String[] data = getResources().getStringArray(R.array.buy_way);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, data);
		select.setAdapter(adapter);
		select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				position = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgree = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.heijin_buyWay_pact:
			intent = new Intent(HeijinBuyWayActivity.this, PactActivity.class);
			intent.putExtra("from", 6);
			startActivity(intent);
			break;
		case R.id.heijin_buyWay_next:
			if (checkInfo()) {
				Bundle bundle;
				intent = new Intent();
				if (position == 0) {// 余额购买
					intent.setClass(HeijinBuyWayActivity.this, HeijinBuyByAvaliableActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
				} else {// mpos/订单购买
					intent.setClass(HeijinBuyWayActivity.this, HeijinBuyByOrderActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					// Any index other than 0 comes here; HeijinBuyByOrderActivity takes the extra
					// mpos step only for type 1.
					intent.putExtra("type", position);
				}
				startActivity(intent);
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Result of the last installed-app check, read only when position is 1.
	 */
	boolean flag = true;

	private boolean checkInfo() {
		boolean valid = false;
		Date currentTime = new Date();
		// Purchases are refused outside today's window; with a 15:00 end, 15:01 falls after it.
		if (currentTime.after(endTime)) {
			showToast("时间已超出规定时间，不能购买");
		} else if (currentTime.before(startTime)) {
			showToast("时间还未到规定时间，不能购买");
		} else if (!isAgree) {
			showToast("请同意黑金账户服务协议");
		} else {
			if (position == 1) {
				if (!JudgeApkIsInstall.judge(this, "左收右付")) {
					flag = false;
					ShowHintDialog.showMposApk(this);
				}else{
					flag = true;
				}
			}
			// Other choices pass once the time and agreement checks succeed; choice 1 also needs
			// the app check to have succeeded.
			valid = position != 1 || flag;
		}
		return valid;
	}
}
