/*
 * Shows the settings screen: two checkbox-style icons backed by shared preferences, the cache size
 * with a clear action, and a header with back and more buttons. onCreate inflates the layout, then
 * findViewById binds the views and setEvent makes this activity the single click listener.
 * checkState loads the stored flags into isAnzhuang and isDelete and draws the icons. onClick
 * dispatches on the view id.
 */
package com.renrorio.yunqihui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.utils.ClearData;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;

public class SettingActivity extends StsActivity implements View.OnClickListener {

	ImageView tohomeivid,  homemore_ivid, anzhuang_choice, delete_choice;
	TextView titletvid, show_data;
	RelativeLayout clear_data;
	Boolean isAnzhuang,isDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();// 获得线程池管理类对象
		setContentView(R.layout.setting);

		findViewById();
		if (!isNetworkConnected(getApplicationContext())) {
			showToast(getString(R.string.net_work_not_use));
		}
	}

	/**
	 * This no-argument helper is separate from Activity.findViewById(int). It also runs setEvent,
	 * so listeners are attached only after every view is bound.
	 */
	private void findViewById() {
		tohomeivid = (ImageView) findViewById(R.id.homesearch_ivid);
		titletvid = (TextView) findViewById(R.id.home_titletvid);
		homemore_ivid = (ImageView) findViewById(R.id.homemore_ivid);
		anzhuang_choice = (ImageView) findViewById(R.id.anzhuang_choice);
		delete_choice = (ImageView) findViewById(R.id.delete_choice);
		clear_data = (RelativeLayout) findViewById(R.id.clear_data);
		show_data = (TextView) findViewById(R.id.show_data);

		setEvent();

	}

	private void setEvent() {
		titletvid.setText(getString(R.string.setting));

		homemore_ivid.setOnClickListener(this);
		anzhuang_choice.setOnClickListener(this);
		delete_choice.setOnClickListener(this);
		clear_data.setOnClickListener(this);
		
		tohomeivid.setOnClickListener(this);
		tohomeivid.setImageResource(R.drawable.backwhite_an);
		show_data.setText(ClearData.showLength() + "M");
		checkState();
	}

	// 根据本地存储的记录进行复选框状态的设定
	private void checkState() {
		// Both flags are re-read from storage on each call rather than flipped in memory.
		isAnzhuang = SharePerfenceUtil.getInstallAfterDownLoad(getApplicationContext());
		isDelete = SharePerfenceUtil.getDeleteAfterDownLoad(getApplicationContext());

		if (isAnzhuang) {
			anzhuang_choice.setImageResource(R.drawable.yes_seting_an);
		} else {
			anzhuang_choice.setImageResource(R.drawable.no_seting_an);
		}
		
		if (isDelete){
			delete_choice.setImageResource(R.drawable.yes_seting_an);
		} else {
			delete_choice.setImageResource(R.drawable.no_seting_an);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homemore_ivid:
			SharePerfenceUtil.setMenuSelect(this, "6");
			showMorePop(homemore_ivid, 0);
			break;
		case R.id.homesearch_ivid:
			finish();
			break;

		case R.id.clear_data:
			// The toast reports the size measured before cleanSdcard runs. The label is then
			// refreshed with the size measured after it.
			if(ClearData.showLength() == 0){
				showToast("暂无需要清除的缓存");
			}else{
				showToast("已为您清除缓存"+ClearData.showLength()+"M");
			}
			ClearData.cleanSdcard(getApplicationContext());
			show_data.setText(ClearData.showLength() + "M");
			break;

		case R.id.anzhuang_choice:
			// 如果已经存储该值，则清除该值，否之进行存储
			if (isAnzhuang) {
				SharePerfenceUtil.setInstallAfterDownLoad(getApplicationContext());
			} else {
				SharePerfenceUtil.clearInstallAfterDownLoad(getApplicationContext());
			}
			// 每次操作后，重新进行设置状态
			checkState();
			break;
			
		case R.id.delete_choice:
			// 同上
			if (isDelete) {
				SharePerfenceUtil.setDeleteAfterDownLoad(getApplicationContext());
			} else {
				SharePerfenceUtil.clearDeleteAfterDownLoad(getApplicationContext());
			}
			checkState();
			break;

		default:
			break;
		}
	}

}
