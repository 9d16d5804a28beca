/*
 * Hosts four tab fragments under a bottom RadioGroup and switches between them with show/hide
 * transactions whose slide direction depends on whether the new tab lies right or left of the
 * current one. The finance, mall and account tabs require login: when logged out, a tap starts
 * LoginActivity with request code 110, 111 or 112 and falls back to home. A result code of 100
 * stores the request code in `from`, and onResume then acts on it once, either reselecting the tab
 * or opening a target screen. At creation the activity either opens the guide screen or starts a
 * background version check, whose result reaches the main thread as handler message 2. A receiver
 * for "tabChnaged" selects a tab from Constant.tabIndext and is registered until onDestroy.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.lhb.R;
import com.renrorio.lhb.constant.Constant;
import com.renrorio.lhb.model.VersionBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertMainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg;
	private RadioButton home, finance, mall, account;
	private List<Fragment> fragments;
	private int currentTab;
	/**
	 * Set only in onActivityResult and consumed in onResume, which runs after it when this
	 * activity comes back to the front; onResume resets it to 0 so each value acts once.
	 */
	private int from;// 登录返回后需要跳转的目标页面
	private UpdateUtil updateUtil;
	private VersionBean versionBean;
	/**
	 * Created on the main thread, so message 2, sent from versionUpdate's worker thread, makes the
	 * update dialog get built on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				updateVersion();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_main);
		// deal registers the receiver before init assigns the radio buttons; broadcasts are
		// delivered on the main thread and so cannot arrive before onCreate returns.
		deal();
		init();
		initTab();
	}

	private void init() {
		rg = (RadioGroup) this.findViewById(R.id.main_rg);
		home = (RadioButton) this.findViewById(R.id.main_home);
		finance = (RadioButton) this.findViewById(R.id.main_finance);
		mall = (RadioButton) this.findViewById(R.id.main_mall);
		account = (RadioButton) this.findViewById(R.id.main_account);
		rg.setOnCheckedChangeListener(this);
	}

	private void initTab() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new AlertHomeFrag());
		fragments.add(new FinanceManageFrag());
		fragments.add(new MallHomeFrag());
		fragments.add(new AccountManageFrag());
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Only the home fragment is attached now, matching currentTab's default of 0; the other
		// tabs are attached the first time they are selected.
		ft.add(R.id.main_content, fragments.get(0));
		ft.commit();
	}

	private void deal() {
		// The version check runs only once the guide has been seen; otherwise the guide screen
		// opens instead.
		if (!SharedPerferenceUtil.getAdsState(this)) {
			Intent intent = new Intent(this, GuidActivity.class);
			startActivity(intent);
		} else {
			versionUpdate();
		}
		// 广播监听，改变底部按钮状态
		IntentFilter filter = new IntentFilter();
		filter.addAction("tabChnaged");
		registerReceiver(receiver, filter);

		Intent intent = getIntent();
		// A launch intent with from == 200 carries a text in its "message" extra, which is shown
		// in a one-button dialog.
		if (intent.getIntExtra("from", 0) == 200) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(intent.getStringExtra("message"));
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Logged out, tapping mall starts login with request 111 and checks home, which re-enters
		// this method for home; both calls then end up showing index 0.
		int selectIndex = 0;
		boolean isLogin = SharedPerferenceUtil.getLoginState(this);
		Intent intent = new Intent(this, LoginActivity.class);
		switch (checkedId) {
		case R.id.main_home:
			selectIndex = 0;
			Constant.tabIndext = 0;
			break;
		case R.id.main_finance:
			if (!isLogin) {
				startActivityForResult(intent, 110);
				selectIndex = 0;
				home.setChecked(true);
			} else {
				selectIndex = 1;
			}
			break;
		case R.id.main_mall:
			if (!isLogin) {
				startActivityForResult(intent, 111);
				selectIndex = 0;
				home.setChecked(true);
			} else {
				selectIndex = 2;
			}

			break;
		case R.id.main_account:
			if (!isLogin) {
				startActivityForResult(intent, 112);
				selectIndex = 0;
				home.setChecked(true);
			} else {
				selectIndex = 3;
			}

			break;
		}
		Log.i("Tag", "selectIndex=" + selectIndex);
		Fragment fragment = this.fragments.get(selectIndex);
		FragmentTransaction ft = obtainFragmentTransaction(selectIndex);
		// show and hide do not trigger fragment lifecycle callbacks, so the outgoing fragment gets
		// onPause and an already added incoming one gets onResume called directly.
		fragments.get(currentTab).onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			ft.add(R.id.main_content, fragment);
		}
		// showTab overwrites currentTab, so obtainFragmentTransaction above had to run first to
		// pick the animation against the previous tab.
		showTab(selectIndex);
		ft.commit();
	}

	private void showTab(int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = this.fragments.get(i);
			// Each fragment gets its own transaction; currentTab still holds the old tab during
			// the loop, so every transaction uses the same slide direction.
			FragmentTransaction ft = obtainFragmentTransaction(idx);
			Log.i("Tag", "show");
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Going from tab 1 to tab 3 gives 3 > 1 and slides left; going from 3 to 0, or staying on
		// the same tab, slides right.
		if (index > currentTab) {
			ft.setCustomAnimations(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} else {
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return ft;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		JPushInterface.onResume(this);
		// Codes 101 to 108 open the matching screen; 110 to 112 check the tab again, which
		// re-enters onCheckedChanged now that login has succeeded.
		switch (from) {
		case 101:
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);
			break;
		case 102:
			intent.setClass(this, OffLineReceiveActivity.class);
			startActivity(intent);
			break;
		case 103:
			intent.setClass(this, TransactionRecordActivity.class);
			startActivity(intent);
			break;
		case 104:
			intent.setClass(this, CoinShowWebActivity.class);
			startActivity(intent);
			break;
		case 105:
			intent.setClass(this, IndustryReceiveActivity.class);
			startActivity(intent);
			break;
		case 106:
			intent.setClass(this, EntertainmentActivity.class);
			startActivity(intent);
			break;
		case 107:
			intent.setClass(this, RechargeActivity.class);
			startActivity(intent);
			break;
		case 108:
			intent.setClass(this, NeedtitleWebActivity.class);
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		case 110:// 理财经理
			this.finance.setChecked(true);
			break;
		case 111:// 商城
			this.mall.setChecked(true);
			break;
		case 112:// 我的账户
			this.account.setChecked(true);
			break;
		}
		from = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than 100 leaves `from` unchanged, as does a request code not
		// listed, so for the listed codes `from` simply equals requestCode.
		if (resultCode == 100) {
			switch (requestCode) {
			case 101:
				from = 101;
				break;
			case 102:
				from = 102;
				break;
			case 103:
				from = 103;
				break;
			case 104:
				from = 104;
				break;
			case 105:
				from = 105;
				break;
			case 106:
				from = 106;
				break;
			case 107:
				from = 107;
				break;
			case 108:
				from = 108;
				break;
			case 110:
				from = 110;
				break;
			case 111:
				from = 111;
				break;
			case 112:
				from = 112;
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means the first press always shows
	 * it.
	 */
	long fristTime = 0;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the values 1 and 2 are handled. Checking a button fires onCheckedChanged, so
			// the login requirement still applies.
			switch (Constant.tabIndext) {
			case 1:
				finance.setChecked(true);
				break;
			case 2:
				mall.setChecked(true);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Presses at t=0 and t=1500 ms: the second press gives 1500 ≤ 2000, so login state is
			// cleared and the process ends. A press 2500 ms later shows the hint again and
			// consumes the key.
			if (secondTime - fristTime > 2000) {
				Toast.makeText(getApplicationContext(), "在按一次退出...",
						Toast.LENGTH_SHORT).show();
				fristTime = secondTime;
				return true;
			} else {
				SharedPerferenceUtil.setLoginState(this, false);
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 版本更新
	private void updateVersion() {
		// Returns early when offline, when no server data arrived, or when the version strings are
		// identical.
		if (!isNetworkConnected(this))
			return;
		String curVersion = getClientVersion();
		if (versionBean == null || curVersion.equals(versionBean.getVersion())) {
			return;
		} else {
			// Compares dot-separated segments numerically, with missing segments counting as 0.
			// "1.2" against "1.10" gives 2 < 10, so flag is true. "1.2.0" against "1.2" finds
			// every segment equal, so flag stays false.
			String[] cur = curVersion.split("\\.");
			String[] newV = versionBean.getVersion().split("\\.");
			boolean flag = false;
			for (int i = 0; i < Math.max(cur.length, newV.length); i++) {
				int c = i < cur.length ? Integer.parseInt(cur[i]) : 0;
				int n = i < newV.length ? Integer.parseInt(newV[i]) : 0;
				if (c < n) {
					flag = true;
					break;
				} else if (c > n) {
					flag = false;
					break;
				}
			}
			if (flag) {
				long lastTime = SharedPerferenceUtil.getVersionTime(this);
				long curTime = System.currentTimeMillis();
				// The reminder appears at most once per 604,800,000 ms, which is seven days and
				// still fits in an int.
				if (curTime - lastTime >= 1000 * 60 * 60 * 24 * 7) {
					updateUtil = new UpdateUtil(this, versionBean.getPath(), 0);
					new AlertDialog.Builder(this)
							.setTitle("(V" + versionBean.getVersion() + ")升级提醒")
							.setMessage("更新联汇宝 ").setCancelable(true)
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									updateUtil.downApk();
									SharedPerferenceUtil.saveUpdateState(
											AlertMainActivity.this, true);
									// Storing the time as now minus seven days means the next
									// check passes the interval again immediately, while "later"
									// stores now and so silences the reminder for a week.
									SharedPerferenceUtil.setVersionTime(
											AlertMainActivity.this,
											System.currentTimeMillis()
													- 1000 * 60 * 60 * 24 * 7);
								}
							})
							.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPerferenceUtil.saveUpdateState(
											AlertMainActivity.this, false);
									SharedPerferenceUtil.setVersionTime(
											AlertMainActivity.this,
											System.currentTimeMillis());
								}
							}).create().show();
				}
			}
		}
	}

	private void versionUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("os_type", "android");
				// The sign is the MD5 of the same key=value text that is sent as os_type.
				String sign = MyHttpUtil.getMD5("os_type=android");
				params.put("sign", sign);
				String result = MyHttpUtil.doPost(
						AlertMainActivity.this.getString(R.string.ip).concat(
								AlertMainActivity.this
										.getString(R.string.get_version)),
						params);
				if (!TextUtils.isEmpty(result)) {
					// versionBean is written on this worker thread and read by updateVersion only
					// after message 2 arrives.
					versionBean = JSONParser.getVersion(result);
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * 判断网络连接是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network yields false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取当前客户端版本信息*
	 */
	public String getClientVersion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns the versionName of this app's own package, as compared in updateVersion.
		return packageInfo.versionName;
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in deal.
		unregisterReceiver(receiver);
	}

}
