/*
 * Lets the user choose how to pay from the buy_way spinner array, and shows the daily time window
 * during which the account accepts money. Moving on requires being inside that window and having
 * the agreement box checked. For spinner position 1 it also requires an external payment app to be
 * installed. Position 0 opens BaijinBuyByAvaliableAmountActivity; any other position opens
 * BaijinBuyByOrderActivity, passing the position as "type". Both screens receive the same account
 * bean.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.BaijinAccountBean;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.pay.ShowHintDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaijinBuyWayActivity extends StsActivity implements OnClickListener {
	private TextView title;
	private ImageView back;
	private Spinner select;
	private TextView time_hint;
	private CheckBox agree_cb;
	private TextView pact_tv;
	private Button next_btn;
	private BaijinAccountBean info;
	/**
	 * Today's date combined with the bean's begin and end times. These are computed once in init,
	 * so the window refers to the day the screen was created.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Starts true, so agreement counts until the checkbox is actually unchecked.
	 */
	private boolean isAgree = true;
	private int position;
	/**
	 * Set only by the install check for position 1, and read only when position is 1.
	 */
	boolean flag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_buy_way);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		select = (Spinner) findViewById(R.id.pt_buyWay_select);
		time_hint = (TextView) findViewById(R.id.pt_buyWay_time);
		agree_cb = (CheckBox) findViewById(R.id.pt_buyWay_agree);
		pact_tv = (TextView) findViewById(R.id.pt_buyWay_pact);
		next_btn = (Button) findViewById(R.id.pt_buyWay_next);
		title.setText("购买方式");
		Intent intent = getIntent();
		info = (BaijinAccountBean) intent.getExtras().getSerializable("info");
		String start = info.getBeginTime();
		String end = info.getEndTime();
		time_hint.setText(start + "-" + end + "可转入");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// The bean's times are expected in HH:mm form; for example "09:30" becomes today's
			// date followed by 09:30, parsed with the minute-level pattern.
			startTime = format.parse(format2.format(date) + " " + start);
			endTime = format.parse(format2.format(date) + " " + end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		back.setOnClickListener(this);
		pact_tv.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		String[] data = getResources().getStringArray(R.array.buy_way);
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item,
				data);
		select.setAdapter(adapter);
		select.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				BaijinBuyWayActivity.this.position = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		agree_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isAgree = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pt_buyWay_pact:
			Intent intent = new Intent(this, PactActivity.class);
			intent.putExtra("from", 2);
			startActivity(intent);
			break;
		case R.id.pt_buyWay_next:
			if (checkInfo()) {
				Intent i = new Intent();
				// Only the order path gets the "type" extra, and BaijinBuyByOrderActivity fetches
				// card-payment signing data only when that value is 1.
				if (position == 0) {
					i.setClass(this, BaijinBuyByAvaliableAmountActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					i.putExtras(bundle);
				} else {
					i.setClass(this, BaijinBuyByOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					i.putExtras(bundle);
					i.putExtra("type", position);
				}

				startActivity(i);
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private boolean checkInfo() {
		boolean valid = false;
		Date currentTime = new Date();
		// The window is checked before the agreement, so outside the window the time toast wins
		// even if the box is unchecked.
		if (currentTime.after(endTime)) {
			showToast("时间已超出规定时间，不能转入");
		} else if (currentTime.before(startTime)) {
			showToast("时间还未到规定时间，不能转入");
		} else if (!isAgree) {
			showToast("请同意白金账户服务协议");
		} else {
			if(position==1){
			 // the card payment needs the external MPOS app installed
			 if(!JudgeApkIsInstall.judge(this, "左收右付")){
				 flag = false;
				 ShowHintDialog.showMposApk(this);
			 }else{
				 flag=true;
			 }
			}
			// Positions other than 1 need no install check; position 1 passes only when the app
			// was found.
			valid = position != 1 || flag;
		}
		return valid;
	}

}
