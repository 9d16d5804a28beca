/*
 * Hosts the main screen: four fragment tabs in a FragmentTabHost, switched by a RadioGroup. Every
 * tab except the first needs a stored login state; without one it opens LoginActivity and snaps
 * back to tab "0". onCreate starts a background version query, whose result reaches the UI thread
 * through the handler and may show an upgrade prompt at most once per seven days. When a launched
 * screen returns with resultCode 100, its request code is stored in from and acted on by the next
 * onResume, which then clears it. A "tabChnaged" broadcast selects a tab from Constant.tabIndext,
 * and two back presses within two seconds clear the login state and end the process.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renrorio.lhb.R;
import com.renrorio.lhb.constant.Constant;
import com.renrorio.lhb.model.VersionBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.UpdateUtil;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	// 主界面几个页面
	private FragmentTabHost mTabHost;
	private RadioGroup rg;
	private RadioButton home, finance, mall, account;
	/**
	 * Request code saved by onActivityResult and used once by onResume; 0 means nothing is
	 * pending.
	 */
	private int from;

	private UpdateUtil updateUtil;

	/**
	 * Written by the worker thread in versionUpdate and read on the UI thread in updateVersion;
	 * message 2 is sent only after the assignment.
	 */
	private VersionBean versionBean;

	/**
	 * Created on the main thread, so handleMessage runs there; background work posts here before
	 * touching any UI.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					// 网络不可用的话，就弹出Toast提示用户。
					showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
					break;
				case 2:
					// 检查是否需要升级
					updateVersion();
					break;
				default:
					break;
			}
		};

	};

	/**
	 * Only indexes 1 and 2 are acted on; setChecked fires onCheckedChanged, so the login check
	 * still applies to a tab chosen by broadcast.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (Constant.tabIndext) {
				case 1:
					finance.setChecked(true);
					break;

				case 2:
					mall.setChecked(true);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Starts the network query first so it runs on its own thread while the rest of setup
		// continues.
		this.versionUpdate();
		// When getAdsState is false the guide screen is started on top, but this activity still
		// completes its own setup below.
		if (!SharedPerferenceUtil.getAdsState(this)) {

			Intent intent = new Intent(this, GuidActivity.class);
			this.startActivity(intent);
		}
		this.init();

		IntentFilter filter = new IntentFilter();
		filter.addAction("tabChnaged");
		this.registerReceiver(this.receiver, filter);

		Intent intent = this.getIntent();
		int fromCode = intent.getIntExtra("from", 0);
		// Only the "from" extra 200 shows a dialog, and its body is the "message" extra; any other
		// value, including the default 0, skips it.
		if (fromCode == 200) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("\u63d0\u793a");
			dialog.setMessage(intent.getStringExtra("message"));
			dialog.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});
			dialog.create().show();
		}

	}

	private void init() {

		// The array index becomes each tab's tag ("0" to "3"), and onCheckedChanged switches tabs
		// by these tags, so reordering the array changes which fragment each button shows.
		@SuppressWarnings("rawtypes")
		Class[] classes = {AlertHomeFrag.class,
				FinanceManageFrag.class, MallHomeFrag.class, AccountManageFrag.class};

		// setup must run before addTab, and it places the fragments in R.id.main_content.
		this.mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
		this.mTabHost.setup(this, this.getSupportFragmentManager(),
				R.id.main_content);

		for (int i = 0; i < classes.length; i++) {
			TabHost.TabSpec tabSpec = this.mTabHost.newTabSpec(String.valueOf(i))
					.setIndicator(String.valueOf(i));
			this.mTabHost.addTab(tabSpec, classes[i], null);
		}

		this.home = (RadioButton) this.findViewById(R.id.main_home);
		this.finance = (RadioButton) this.findViewById(R.id.main_finance);
		this.mall = (RadioButton) this.findViewById(R.id.main_mall);
		this.account = (RadioButton) this.findViewById(R.id.main_account);
		this.rg = (RadioGroup) this.findViewById(R.id.main_rg);
		this.rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Login state is read again on every change, so a login finished elsewhere takes effect on
		// the next tap.
		boolean isLogin = SharedPerferenceUtil.getLoginState(this);
		Intent intent = new Intent(this, LoginActivity.class);
		switch (checkedId) {
			case R.id.main_home:
				this.mTabHost.setCurrentTabByTag("0");
				Constant.tabIndext = 0;
				break;
			case R.id.main_finance:
				if (!isLogin) {

					// If LoginActivity returns resultCode 100, onActivityResult stores 110 and
					// onResume checks finance again, which runs this method a second time with the
					// new login state.
					this.startActivityForResult(intent, 110);

					// 未登录时还原到首页
					this.mTabHost.setCurrentTabByTag("0");
					// Checking home runs this method again with main_home, which shows tag "0" and
					// resets Constant.tabIndext to 0.
					this.home.setChecked(true);
				} else {

					// Only the home case writes Constant.tabIndext; the logged-in branches leave
					// it unchanged.
					this.mTabHost.setCurrentTabByTag("1");
				}
				break;

			case R.id.main_mall:
				if (!isLogin) {

					this.startActivityForResult(intent, 111);

					// 未登录时还原到首页
					this.mTabHost.setCurrentTabByTag("0");
					this.home.setChecked(true);
				} else {

					this.mTabHost.setCurrentTabByTag("2");
				}
				break;

			case R.id.main_account:
				if (!isLogin) {

					this.startActivityForResult(intent, 112);

					// 未登录时还原到首页
					this.mTabHost.setCurrentTabByTag("0");
					this.home.setChecked(true);
				} else {

					this.mTabHost.setCurrentTabByTag("3");
				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = new Intent();
		JPushInterface.onResume(this);
		// onActivityResult runs before onResume when this screen comes back, so from already holds
		// the returned request code here.
		switch (this.from) {
			case 101:
				// 首页二维码
				intent.setClass(this, CaptureActivity.class);
				this.startActivity(intent);
				break;
			case 102:
				// 首页离线交易
				intent.setClass(this, OffLineReceiveActivity.class);
				this.startActivity(intent);
				break;

			case 103:
				// 首页交易记录
				intent.setClass(this, TransactionRecordActivity.class);
				this.startActivity(intent);
				break;

			case 104:
				// 首页币秀
				intent.setClass(this, CoinShowWebActivity.class);
				intent.putExtra("from", 4);
				this.startActivity(intent);
				break;
			case 105:
				// 行业交易
				intent.setClass(this, IndustryReceiveActivity.class);
				this.startActivity(intent);
				break;

			case 106:
				// 娱乐行业交易
				intent.setClass(this, EntertainmentActivity.class);
				this.startActivity(intent);
				break;

			case 107:
				// 充值
				intent.setClass(this, RechargeActivity.class);
				this.startActivity(intent);
				break;

			case 108:
				intent.setClass(this, NeedtitleWebActivity.class);
				intent.putExtra("from", 0);
				this.startActivity(intent);
				break;

			case 110:
				// 登录后切换到第二个页签
				this.finance.setChecked(true);
				break;
			case 111:
				// 登录后切换到商城
				this.mall.setChecked(true);
				break;
			case 112:
				// 登录后切换到账户管理
				this.account.setChecked(true);
				break;

			default:
				break;
		}
		// Cleared so that a later resume without a new result does not repeat the launch or the
		// tab switch.
		this.from = 0;
	}

	@Override
	protected void onPause() {

		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only resultCode 100 counts; RESULT_OK, cancel and any request code not listed leave from
		// unchanged.
		if (resultCode == 100) {
			switch (requestCode) {
				case 101:
					this.from = 101;
					break;

				case 102:
					this.from = 102;
					break;

				case 103:
					this.from = 103;
					break;

				case 104:
					this.from = 104;
					break;

				case 105:
					this.from = 105;
					break;

				case 106:
					this.from = 106;
					break;

				case 107:
					this.from = 107;
					break;

				case 108:
					this.from = 108;
					break;

				case 110:
					this.from = 110;
					break;

				case 111:
					this.from = 111;
					break;

				case 112:
					this.from = 112;
					break;

				default:
					break;
			}

		}
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	long fristTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 当按下的键为 返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// 如果两次按键时间间隔大于2000毫秒，则不退出
			if (secondTime - this.fristTime > 2000) {
				Toast.makeText(this.getApplicationContext(), "\u5728\u6309\u4e00\u6b21\u9000\u51fa...",
						Toast.LENGTH_SHORT).show();

				this.fristTime = secondTime;
				return true;
			} else {
				// The login state is cleared before the exit, so the next start asks for login
				// again before the guarded tabs.
				SharedPerferenceUtil.setLoginState(this, false);
				System.exit(0); // 否则，退出程序
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void updateVersion() {
		if (this.isNetworkConnected(this)) {
			String curVersion = this.getClientVersion();
			// No prompt appears when the query produced no bean or when the version strings are
			// exactly equal.
			if (this.versionBean == null
					|| curVersion.equals(this.versionBean.getVersion())) {
				return;
			} else {
				// Compares dot-separated parts as integers, treating missing parts as 0: "1.2" vs
				// "1.10" gives 2 < 10, so the flag is set; "1.2" vs "1.2.0" has no differing part,
				// so the flag stays false.
				String[] cur = curVersion.split("\\.");
				String[] newV = this.versionBean.getVersion().split("\\.");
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
					// 客户端要更新，一周内只提醒一次
					long lastTime = SharedPerferenceUtil.getVersionTime(this);
					long curTime = System.currentTimeMillis();
					// 604800000 ms is 7 × 24 × 3600 × 1000, so the prompt is skipped if the last
					// stored time is less than seven days old.
					if (curTime - lastTime < 604800000L) {
						return;
					}
					this.updateUtil = new UpdateUtil(this,
							this.versionBean.getPath(), 0);

					new AlertDialog.Builder(this)
							.setTitle(
									"(V" + this.versionBean.getVersion()
											+ ")" + "\u5347\u7ea7\u63d0\u9192")
							.setMessage("\u66f4\u65b0\u8054\u6c47\u5b9d ")
							.setCancelable(true)
							.setPositiveButton("\u7acb\u5373\u66f4\u65b0",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The stored time is set to exactly one week ago, so
											// curTime - lastTime is already ≥ 604800000 and the
											// prompt can appear again at the next check.
											MainActivity.this.updateUtil.downApk();
											SharedPerferenceUtil.saveUpdateState(
													MainActivity.this, true);
											SharedPerferenceUtil
													.setVersionTime(
															MainActivity.this,
															System.currentTimeMillis()
																	- 604800000L);
										}
									})
							.setNegativeButton("\u4ee5\u540e\u518d\u8bf4",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Storing the current time suppresses the prompt for
											// the next seven days.
											SharedPerferenceUtil.saveUpdateState(
													MainActivity.this, false);
											SharedPerferenceUtil
													.setVersionTime(
															MainActivity.this,
															System.currentTimeMillis());
										}
									}).create().show();
				}
			}
		}
	}

	/**
	 * Returns the versionName of the installed package; updateVersion compares it with the
	 * server's version.
	 */
	public String getClientVersion() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	private void versionUpdate() {

		// A plain thread that is not tied to the activity lifecycle; it notifies the handler only
		// when the response is non-empty, so on failure nothing happens.
		new Thread(new Runnable() {

			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				String os_type = "android";
				params.put("os_type", os_type);
				// The sign is computed over the same key=value text, "os_type=android", that is
				// posted as a parameter.
				String sign = MyHttpUtil.getMD5("os_type=" + os_type);
				params.put("sign", sign);
				String url = MainActivity.this.getString(R.string.ip).concat(
						MainActivity.this.getString(R.string.get_version));
				String jsonStr = MyHttpUtil.doPost(url, params);
				if (!TextUtils.isEmpty(jsonStr)) {

					MainActivity.this.versionBean = JSONParser.getVersion(jsonStr);
					MainActivity.this.handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Toast提示
	 * 
	 * @param content
	 *            显示的内容
	 */
	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * Description:判断网络连接是否已开
	 * 
	 * @param context
	 *            上下文
	 * @return boolean
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
