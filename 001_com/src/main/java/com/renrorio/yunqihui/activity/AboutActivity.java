/*
 * Shows an about screen with a logo and description fetched from the server, plus the app name and
 * installed version read locally. onCreate binds the views and, only when a network is available,
 * shows a progress dialog and queues a POST on the shared thread pool. The worker stores the
 * parsed AboutBean in a field and sends message 111 to the handler. The handler then fills the
 * views or shows a no-data toast, and in both cases closes the dialog.
 */
package com.renrorio.yunqihui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.AboutBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.utils.Utils;

import java.util.HashMap;

public class AboutActivity extends StsActivity implements View.OnClickListener {
	ImageView tohomeivid;
	TextView titletvid;
	ImageView about_logo;
	TextView show_appname;
	TextView show_app_version;
	TextView about_info;
	ImageView homemore_ivid;
	AboutBean aboutBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// manager must be set before getNetData queues its task.
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.about);
		Constant.context = getApplicationContext();
		findViewById();
		// Without a network nothing is fetched and no dialog is shown, so only the title and
		// buttons are filled.
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			getNetData();
		} else {
			showToast(getString(R.string.net_work_not_use));
		}
	}

	private void findViewById() {
		tohomeivid = (ImageView) findViewById(R.id.homesearch_ivid);
		titletvid = (TextView) findViewById(R.id.home_titletvid);
		about_logo = (ImageView) findViewById(R.id.about_logo);
		show_appname = (TextView) findViewById(R.id.show_appname);
		show_app_version = (TextView) findViewById(R.id.show_app_version);
		about_info = (TextView) findViewById(R.id.about_info);
		homemore_ivid = (ImageView) findViewById(R.id.homemore_ivid);
		setEvent();
	}

	private void setEvent() {
		tohomeivid.setOnClickListener(this);
		homemore_ivid.setOnClickListener(this);
		titletvid.setText(getString(R.string.our_yunqihui));
		tohomeivid.setImageResource(R.drawable.backwhite_an);
	}

	private void getNetData() {
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				HttpUtil util = new HttpUtil();
				// The request carries no parameters.
				HashMap<String, String> parmas = new HashMap<String, String>();
				try {
					// If the request or the parsing throws, aboutBean keeps its previous value,
					// which is null on first load, and the handler then reports no data.
					aboutBean = Utils.analyOur(util.doPost(
							getString(R.string.ip)
									+ getString(R.string.our_url), parmas));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whether or not the fetch worked, so the dialog opened in onCreate is
				// dismissed in both cases.
				handler.sendEmptyMessage(111);
			}
		});
	}

	/**
	 * Created along with the activity, so its messages run on the thread that constructed it,
	 * where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 111:
				if (aboutBean != null) {
					showData();
				} else {
					showToast(getString(R.string.data_no));
				}
				stopProgressDialog();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 获取特定APP的版本号
	 */
	public static String getAppVersionName(Context context) {
		// Returns "" when the package lookup throws or the version name is null or empty;
		// otherwise returns the name as declared, e.g. "1.0", which showData turns into "V1.0".
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	private void showData() {
		// Logo and intro are each optional; a missing one leaves its view unchanged.
		if (aboutBean.getLogo() != null)
			FinalBitmap.create(getApplicationContext()).display(about_logo,
					aboutBean.getLogo());
		if (aboutBean.getIntro() != null)
			about_info.setText(aboutBean.getIntro().toString());
		show_appname.setText(getString(R.string.app_name));
		show_app_version.setText("V" + getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homesearch_ivid:
			finish();
			break;
		case R.id.homemore_ivid:
			// Records this screen's menu entry before the popup opens.
			SharePerfenceUtil.setMenuSelect(AboutActivity.this, "5");
			showMorePop(homemore_ivid, 0);
			break;
		}
	}
}
