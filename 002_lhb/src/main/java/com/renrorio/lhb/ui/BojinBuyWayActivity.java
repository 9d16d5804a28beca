/*
 * Lets the user choose how to buy for the account bean passed in as "info", and shows today's
 * allowed purchase window. init turns the bean's begin and end times into today's dates, records
 * the spinner position, and tracks the agreement checkbox. The next button runs checkInfo. It then
 * opens BojinBuyByAvaliableActivity for position 0, or BojinBuyByOrderActivity with the position
 * as "type" otherwise, passing the bean in both cases.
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

/**
 * 选择购买方式.
 *
 */
public class BojinBuyWayActivity extends NeedRefreshStsActivity implements View.OnClickListener{
	private ImageView back; 
	private TextView title,time_hint;
	private Spinner select;
	private CheckBox agree_cb;
	private TextView pact_tv;
	private Button next_btn;
	/**
	 * Starts true, so buying is allowed until the user clears the agreement checkbox.
	 */
	private boolean isAgree = true;
	private HeijinAccountBean info;
	/**
	 * Today's window bounds, set once in init from the bean's time strings.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Spinner index: 0 picks the available-balance flow, 1 also needs the app check in checkInfo.
	 */
	private int position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bojin_buy_way);
		init();
	}
	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		select = (Spinner) findViewById(R.id.bojin_buyWay_select);
		time_hint = (TextView) findViewById(R.id.bojin_buyWay_time);
		agree_cb = (CheckBox) findViewById(R.id.bojin_buyWay_agree);
		pact_tv = (TextView) findViewById(R.id.bojin_buyWay_pact);
		next_btn = (Button) findViewById(R.id.bojin_buyWay_next);
		
		title.setText("购买方式");
		//显示交易时间
		Intent intent = getIntent();
		// Assumes the launching intent carries extras with a serializable "info" bean.
		info = (HeijinAccountBean)intent.getExtras().getSerializable("info");
		String startTime = info.getBeginTime();
		String endTime = info.getEndTime();
		time_hint.setText("早"+startTime+"-"+endTime+"可购买");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date t = new Date();
		try {
			// Joins today's date with the bean's time, so a begin of "09:00" becomes 09:00 today
			// under the "yyyy-MM-dd HH:mm" pattern. The window is fixed when the screen is
			// created.
			this.startTime = format.parse(sdf.format(t)+" "+startTime);
			this.endTime = format.parse(sdf.format(t)+" "+endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			
		back.setOnClickListener(this);
		pact_tv.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		
		//选择购买方式
		String[] data = getResources().getStringArray(R.array.buy_bojin_way);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, data);
		select.setAdapter(adapter);
		
		select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				position = pos;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				//do nothing
			}
		});
		
		//协议选择按钮控制
		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
			case R.id.bojin_buyWay_pact:
					Intent intent1 = new Intent(this,PactActivity.class);
					intent1.putExtra("from", 7);
					startActivity(intent1);
				break;
				
			case R.id.bojin_buyWay_next:
				if (checkInfo()) {
					Intent intent = new Intent();
					if (position == 0) {
						intent.setClass(BojinBuyWayActivity.this,BojinBuyByAvaliableActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
					} else {
						intent.setClass(BojinBuyWayActivity.this,BojinBuyByOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
						// Passes the spinner index so the order screen knows which method was
						// chosen.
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
	 * Holds the result of the last installed-app check; checkInfo reads it only when position is
	 * 1.
	 */
	boolean flag = true;	//是否安装apk
	/**
	 * 判断输入的信息
	 * @return true 信息输入完整
	 */
	private boolean checkInfo() {
		//判断购买时间
		Date t = new Date();
		// Checks run in order: window end, window start, agreement, then the app; the first
		// failure shows its toast and stops.
		if(t.after(endTime)){
			showToast("时间已超出规定时间，不能购买");
			return false;
		}
		
		if(t.before(startTime)){
			showToast("时间还未到规定时间，不能购买");
			return false;
		}
		
		if(!isAgree){
			showToast("请同意铂金账户服务协议");
			return false;
		}
		
		//判断是否安装左收右付
		if(position == 1) {
			// If the named app is not installed, shows the hint dialog from ShowHintDialog and
			// marks the check as failed.
			if (!JudgeApkIsInstall.judge(BojinBuyWayActivity.this, "左收右付")) {
				flag = false;
				ShowHintDialog.showMposApk(BojinBuyWayActivity.this);
			} else {
				flag = true;
			}
		}
		// True for any position other than 1; for position 1 it depends on the app check.
		return position != 1 || flag;
	}
	@Override
	public void refresh() {
		//do nothing
	}
}
