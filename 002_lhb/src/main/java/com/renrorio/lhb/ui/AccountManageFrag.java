/*
 * Shows the account page: it inflates the layout, fills the balance and profile text views from a
 * UserInfo, and routes each tapped row to another screen or a broadcast. On every resume,
 * refresh() posts a user-info request to the background task manager. The task stores the parsed
 * result in the shared info field and signals the main thread through handler, which caches it in
 * SharedPreferences and calls setValues(), or falls back to the cached copy. Tapping the update
 * row follows a second path: versionUpdate() fetches a VersionBean in the background, and message
 * 3 leads to updateVersion(), which compares it with the installed version and may offer a
 * download.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.constant.Constant;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.model.VersionBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.UpdateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment whose clickable rows all share this class as their single listener, so every tap is
 * dispatched by view id in onClick.
 */
public class AccountManageFrag extends StsFragment implements View.OnClickListener{

	/** 我的--- 头部整体部分*/
	private LinearLayout content_ll;
	/** 我的--- 陈述没网络提示*/
	private RelativeLayout noNetwork_rl;
	/** 刷新提示*/
	private ImageView refresh;
	/** 用户姓名*/
	private TextView name_tv;
	/**账户号码*/
	private TextView account_tv;
	/** 实名认证 状态*/
	private TextView certification_tv;
	/** 可用余额*/
	private TextView amount_use_tv;
	/** 待到账*/
	private TextView amount_not_tv;
	/** 冻结资金*/
	private TextView amount_freeze_tv;
	/** 宝币数量*/
	private TextView amount_baobi_tv;
	/** 账户优则*/
	private LinearLayout account_amount_youze;
	private TextView account_amount_youze_tv;
	/** 宝币购买*/
	private LinearLayout account_amount_baobi_buy;
	private TextView account_amount_baobi_buy_tv;
	/**数据*/
	private UserInfo info;
	/**可用余额*/
	private LinearLayout amount_use_ll;
	/**待到账*/
	private LinearLayout amount_not_ll;
	/** 冻结资金*/
	private LinearLayout amount_freeze_ll;
	/** 宝币行情*/
	private LinearLayout amount_baobi_ll;
	/** 申请提现*/
	private RelativeLayout withdraw_rl;
	/** 版本更新*/
	private RelativeLayout update_rl;
	/** 实名认证*/
	private RelativeLayout certification_rl;
	/** 帮助中心*/
	private RelativeLayout help_rl;
	/** 完善信息*/
	private RelativeLayout complete_info_rl;
	/** 关注联汇宝*/
	private RelativeLayout concern_rl;
	/** 修改密码*/
	private RelativeLayout alter_password_rl;
	/** 关于 我们*/
	private RelativeLayout about_us_rl;
	/** 理财*/
	private RelativeLayout account_licai_ll;
	/** 联汇宝官网*/
	private RelativeLayout website_rl;
	/** 绑定MPOS*/
	private RelativeLayout binding_rl;
	/** 更新 数据*/
	private TextView update_tv;
	/**
	 * Main-thread handler that background tasks signal by code. 1 and 5 show network toasts, 2
	 * delivers the refresh result, 3 delivers the version lookup, 4 only closes the progress
	 * dialog, and 6 is sent by refresh() when offline. Routing through it keeps every view change
	 * on the main thread.
	 */
	private  Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				showToast("网络不可用，请检查网络");
				break;
			case 2:
				// Cancels the 20000 ms timeout queued in refresh(), so a response that arrives in
				// time does not also raise the weak-network toast.
				handler.removeMessages(5);
				stopProgressDialog();
				// The fragment may be detached by the time the response arrives; without an
				// activity neither the cache nor the views can be touched.
				if (getActivity() == null) {
					break;
				}
				if (info != null) {
					content_ll.setVisibility(View.VISIBLE);
					noNetwork_rl.setVisibility(View.GONE);
					// Caches the fresh data so the offline path (message 6) and the null-response
					// branch below can show it later.
					SharedPerferenceUtil.setUserInfo(getActivity(), info);
					setValues();
				} else {
					// info is null here only when JSONParser returned null, so the cached copy is
					// loaded instead. An empty cached account leads to setValues(); a non-empty
					// one shows the no-network panel.
					info = SharedPerferenceUtil.getUserInfo(getActivity());
					if (TextUtils.isEmpty(info.getAccount())) {
						setValues();
					} else {
						content_ll.setVisibility(View.GONE);
						noNetwork_rl.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:
				updateVersion();
				break;
			case 4:
				stopProgressDialog();
				break;
			// Fires when no message 2 removed it within 20000 ms. One example is when doPost
			// returned an empty string, because the worker then sends nothing.
			case 5:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 6:
				// Offline path: reads the cached UserInfo and branches the same way as the
				// null-response case of message 2.
				info = SharedPerferenceUtil.getUserInfo(getActivity());
				if (TextUtils.isEmpty(info.getAccount())) {
					setValues();
				} else {
					content_ll.setVisibility(View.GONE);
					noNetwork_rl.setVisibility(View.VISIBLE);
				}
			default:
				break;
			}
		};
	};
	/**版本信息*/
	private VersionBean versionBean;
	/**
	 * Created in updateVersion only when a newer version is found. It is kept in a field so the
	 * dialog button and a later equal-version check can both reach it.
	 */
	private  UpdateUtil updateUtil;
	/** 挖宝*/
	private RelativeLayout account_coin_ore_ll;
	private RelativeLayout account_two_three;
	/** 宝币 市场*/
	private RelativeLayout account_coin_market_ll;
	/** 宝币 兑换*/
	private RelativeLayout account_exchange_ll;
	// 庆典优惠
	private RelativeLayout account_benefit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the inflated tree is returned rather than added to container;
		// the fragment system attaches it.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.activity_account, container,false);
		initView(ll);
		return ll;
	}
	/**
	 * Looks up every view and registers this fragment as its click listener. It also hides the
	 * content area until message 2 makes it visible.
	 */
	private void initView(LinearLayout ll){
		refresh = (ImageView) ll.findViewById(R.id.account_refresh);
		name_tv = (TextView) ll.findViewById(R.id.account_user_name);
		account_tv = (TextView) ll.findViewById(R.id.account_user_num);
		content_ll = (LinearLayout) ll.findViewById(R.id.account_content);
		certification_tv = (TextView) ll.findViewById(R.id.account_certification_state);
		amount_use_tv = (TextView) ll.findViewById(R.id.account_amount_use_tv);
		amount_not_tv = (TextView) ll.findViewById(R.id.account_amount_not_tv);
		amount_freeze_tv = (TextView) ll.findViewById(R.id.account_amount_freeze_tv);
		amount_baobi_tv = (TextView) ll.findViewById(R.id.account_amount_baobi_tv);
		amount_use_ll = (LinearLayout) ll.findViewById(R.id.account_amount_use);
		amount_not_ll = (LinearLayout) ll.findViewById(R.id.account_amount_not);
		amount_freeze_ll = (LinearLayout) ll.findViewById(R.id.account_amount_freeze);
		amount_baobi_ll = (LinearLayout) ll.findViewById(R.id.account_amount_baobi);
		withdraw_rl = (RelativeLayout) ll.findViewById(R.id.account_withdraw);
		update_rl = (RelativeLayout) ll.findViewById(R.id.account_update);
		certification_rl = (RelativeLayout) ll.findViewById(R.id.account_certification);
		help_rl = (RelativeLayout) ll.findViewById(R.id.account_help);
		complete_info_rl = (RelativeLayout) ll.findViewById(R.id.account_complete_info);
		concern_rl = (RelativeLayout) ll.findViewById(R.id.account_concern);
		alter_password_rl = (RelativeLayout) ll.findViewById(R.id.account_alter_password);
		about_us_rl = (RelativeLayout) ll.findViewById(R.id.account_about_us);
		website_rl = (RelativeLayout) ll.findViewById(R.id.account_website);
		account_licai_ll = (RelativeLayout) ll.findViewById(R.id.account_licai_ll);
		update_tv = (TextView) ll.findViewById(R.id.update_data);
		noNetwork_rl = (RelativeLayout) ll.findViewById(R.id.show_noNetwork);
		binding_rl = (RelativeLayout) ll.findViewById(R.id.binding_rl);
		account_exchange_ll = (RelativeLayout) ll.findViewById(R.id.account_exchange_ll);
		account_coin_market_ll = (RelativeLayout) ll.findViewById(R.id.account_coin_market_ll);
		account_two_three = (RelativeLayout) ll.findViewById(R.id.account_two_three);
		account_amount_youze = (LinearLayout) ll.findViewById(R.id.account_amount_youze);
		account_amount_youze_tv = (TextView) ll.findViewById(R.id.account_amount_youze_tv);
		account_coin_ore_ll = (RelativeLayout) ll.findViewById(R.id.account_coin_ore_ll);
		account_amount_baobi_buy = (LinearLayout) ll.findViewById(R.id.account_amount_baobi_buy);
		account_amount_baobi_buy_tv = (TextView) ll.findViewById(R.id.account_amount_baobi_buy_tv);
		account_benefit = (RelativeLayout)ll.findViewById(R.id.account_benefit);
		refresh.setOnClickListener(this);
		amount_use_ll.setOnClickListener(this);
		amount_not_ll.setOnClickListener(this);
		amount_freeze_ll.setOnClickListener(this);
		amount_baobi_ll.setOnClickListener(this);
		withdraw_rl.setOnClickListener(this);
		update_rl.setOnClickListener(this);
		certification_rl.setOnClickListener(this);
		help_rl.setOnClickListener(this);
		complete_info_rl.setOnClickListener(this);
		concern_rl.setOnClickListener(this);
		alter_password_rl.setOnClickListener(this);
		about_us_rl.setOnClickListener(this);
		website_rl.setOnClickListener(this);
		update_tv.setOnClickListener(this);
		binding_rl.setOnClickListener(this);
		account_exchange_ll.setOnClickListener(this);
		account_coin_market_ll.setOnClickListener(this);
		account_amount_youze.setOnClickListener(this);
		account_licai_ll.setOnClickListener(this);
		account_two_three.setOnClickListener(this);
		account_coin_ore_ll.setOnClickListener(this);
		account_amount_baobi_buy.setOnClickListener(this);
		account_benefit.setOnClickListener(this);
		content_ll.setVisibility(View.GONE);
	
	}
	@Override
	public void onClick(View v) {
		// Every click is refused with a toast while offline, so the branches below run only when
		// isNetworkConnected was true at click time.
		if (!isNetworkConnected(getActivity())) {
			showToast("网络不可用，请检查网络");
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.account_refresh:
			refresh();
			break;
		/** 可用余额*/
		case R.id.account_amount_use:
			// The tab index is written to the static Constant.tabIndext before the broadcast is
			// sent, so the value is already in place when the broadcast is delivered; it is 1 here
			// and 2 for the coin-buy row.
			intent.setAction("tabChnaged");
			Constant.tabIndext = 1;
			getActivity().sendBroadcast(intent);
			break;
		/** 待到账金额*/
		case R.id.account_amount_not:
			// Does nothing until a refresh has filled info. Users without a name are sent to
			// complete their info first; others open the withdraw screen with info passed as a
			// serializable extra.
			if (info != null) {
				if(TextUtils.isEmpty(info.getName())){ 
					intent.setClass(getActivity(), CompleteInfoActivity.class);
				} else {
					intent.setClass(getActivity(), AccountWithdrawActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
			break;
		/**  冻结资金*/
		case R.id.account_amount_freeze:
			intent.setClass(getActivity(), FreezeDetailActivity .class);
			startActivity(intent);
			break;
		/** 宝币行情*/
		case R.id.account_amount_baobi:
			if (info != null) {
					// Agent type 0 opens BecomPersonAgent with info attached; any other value
					// opens CoinChannelInfoActivity without extras.
					if (info.getAgentType() == 0) {
						intent.setClass(getActivity(), BecomPersonAgent.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
					} else {
						intent.setClass(getActivity(), CoinChannelInfoActivity.class);
					}
					startActivity(intent);
			} 
			break;
		/** 宝币购买*/
		case R.id.account_amount_baobi_buy:
			intent.setAction("tabChnaged");
			Constant.tabIndext = 2;
			getActivity().sendBroadcast(intent);
			break;
		/** 优则 */
		case R.id.account_amount_youze:
			if (info != null) {
				if(TextUtils.isEmpty(info.getName())){ 
					intent.setClass(getActivity(), CompleteInfoActivity.class);
				} else {
					intent.setClass(getActivity(), AccountWithdrawActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
			break;
		/** 申请提现*/
		case R.id.account_withdraw:
			if (info != null) {
					// The withdraw screen opens only when getCheckCard() is "2"; any other value
					// shows the toast that only verified users may use it.
					if (info.getCheckCard().equals("2")) {
						intent.setClass(getActivity(), AccountWithdrawActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						showToast("实名认证通过的用户才能使用");
				}
			}
			break;
		/** 联汇宝官网 ，庆典优惠*/
		case R.id.account_benefit:
			if (isNetworkConnected(getActivity())) {
				intent.setClass(getActivity(), ShowWebsiteActivity .class);
				// Each web row starts its activity with a different int "from" extra (1, 5, 6, 12
				// and 13 in this method), and that value is all that sets these intents apart.
				intent.putExtra("from", 12);
				startActivity(intent);
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		/** 实名认证*/
		case R.id.account_certification:
			if (info != null) {
				if(TextUtils.isEmpty(info.getName())){ 
					intent.setClass(getActivity(), CompleteInfoActivity.class);
				} else {
					intent.setClass(getActivity(), UserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
					// The "from" extra of 1 is added only on the certification row. Otherwise the
					// complete-info row below builds the same intent.
					intent.putExtra("from", 1);
				}
				startActivity(intent);
			}
			break;
		/** 版本更新*/
		case R.id.account_update:
			versionUpdate();
			break;
		/** 完善信息*/
		case R.id.account_complete_info:
			if (info != null) {
				if(TextUtils.isEmpty(info.getName())){ 
					intent.setClass(getActivity(), CompleteInfoActivity.class);
				} else {
					intent.setClass(getActivity(), UserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
			break;
		/** 修改密码*/
		case R.id.account_alter_password:
		
			intent.setClass(getActivity(), ChangePasswordActivity.class);
			startActivity(intent);
			break;
		/** 绑定MPOS*/
		case R.id.binding_rl:
			if (info != null) {
				intent.setClass(getActivity(), BindingMpos.class);
				// Passes info.getBindMpos() as the "bindMpos" extra; the exchange and market rows
				// pass the same extra to their screens.
				intent.putExtra("bindMpos",info.getBindMpos());
				startActivity(intent);
			}
			break;
		/** 理财*/
		case R.id.account_two_three:
			if (isNetworkConnected(getActivity())) {
				intent.setClass(getActivity(), CoinShowWebActivity.class);
				intent.putExtra("from", 6);
				startActivity(intent);
			} else {
				showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.account_licai_ll:
				if (isNetworkConnected(getActivity())) {
					intent.setClass(getActivity(), CoinShowWebActivity.class);
					intent.putExtra("from", 5);
					startActivity(intent);
				} else {
					showToast("网络不可用，请检查网络");
				}
			break;
		/** 关注联汇宝*/
		case R.id.account_concern:
			
			intent.setClass(getActivity(), ConcernLHBActivity.class);
			startActivity(intent);
			break;
		/** 宝币兑换*/
		case R.id.account_exchange_ll:
			if (info != null) {
				intent.setClass(getActivity(), ExchangeCoinActivity.class);
				intent.putExtra("bindMpos",info.getBindMpos());
				startActivity(intent);
			}
			break;
		case R.id.account_help:
			intent.setClass(getActivity(), AccountHelpActivity .class);
			startActivity(intent);
			break;
		/** 宝币市场*/
		case R.id.account_coin_market_ll:
				if (info != null) {
						intent.setClass(getActivity(), CoinMarketPlaceActivity .class);
						intent.putExtra("bindMpos",info.getBindMpos());
						startActivity(intent);
				}
			break;
		/** 关于联汇宝*/
		case R.id.account_about_us:
			intent.setClass(getActivity(), AbountUsActivity.class);
			startActivity(intent);
			break;
		/** 联汇宝官网*/
		case R.id.account_website:
			Intent intent2 = new Intent(getActivity(),
					ShowWebsiteActivity.class);
			intent2.putExtra("from", 1);
			startActivity(intent2);
			break;
		case R.id.account_coin_ore_ll:
			 if (isNetworkConnected(getActivity())) {
				if (info != null) {
					// Only non-zero agent types may open page 13; type 0 gets a toast saying this
					// becomes available after joining.
					if (info.getAgentType() != 0) {
						intent.setClass(getActivity(), ShowWebsiteActivity .class);
						intent.putExtra("from", 13);
						startActivity(intent);
					} else {
						showToast("成为宝民后，方可挖宝");
					}
				}
			} else {
				 showToast("网络不可用，请检查网络");
			}
			break;
		case R.id.update_data:
			refresh();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the user info each time the fragment returns to the foreground, so balances
		// changed on other screens show up here.
		refresh();
	}
	
	/**
	 * Reads the stored account and the request URL on the calling thread. It then either starts
	 * the background request or, when offline, posts message 6 to show cached data.
	 */
	private void refresh(){
		final String account = SharedPerferenceUtil.getAccount(getActivity());
		final String url = getString(R.string.ip).concat(getString(R.string.user_info));
		if (isNetworkConnected(getActivity())) {
			startProgressDialog();
			// Queues the timeout before the task starts. Message 2 removes it on success;
			// otherwise message 5 closes the dialog and shows a toast.
			handler.sendEmptyMessageDelayed(5, 20000L);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					// The sign field is the MD5 of the exact text "username=" plus the account, so
					// the sent parameter and the signed text must change together.
					String sign = MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					String str = MyHttpUtil.doPost(url, params);
					if (!TextUtils.isEmpty(str)) {
						// info is written on the worker thread and read on the main thread only
						// once message 2 is handled.
						info = JSONParser.getUserInfo(str);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(6);
		}
	}
	
	// 检查更新，增加有更新提示
	private void updateVersion() {
		// Runs on the main thread through message 3; when offline it shows nothing.
		if (isNetworkConnected(getActivity())) {
			if (!"".equals(versionBean) && versionBean != null) {
				String curVersion = getClientVersion();
				if (!curVersion.equals(versionBean.getVersion())) {
					// Versions are compared numerically part by part, with missing parts counting
					// as 0. Current 1.2.10 against server 1.3 gives [1,2,10] and [1,3]: part 0
					// ties at 1, part 1 has 2 < 3, so flag becomes true. Current 1.2 against
					// server 1.2.0 differ as strings, but every part ties, so flag stays false.
					String[] curParts = curVersion.split("\\.");
					String[] newParts = versionBean.getVersion().split("\\.");

					boolean flag = false;
					for (int i = 0; i < Math.max(curParts.length, newParts.length); i++) {
						int c = i < curParts.length ? Integer.parseInt(curParts[i]) : 0;
						int n = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
						if (c < n) {
							flag = true;
							break;
						} else if (c > n) {
							flag = false;
							break;
						}
					}

					if (flag) {
						// Built before the dialog so the positive button can start the download
						// from versionBean.getPath().
						updateUtil = new UpdateUtil(getActivity(),
								versionBean.getPath(), 0);
						new AlertDialog.Builder(getActivity())
								.setTitle(
										"(V" + versionBean.getVersion()
												+ ")" + "升级提醒")
								.setMessage("更新联汇宝 ")
								.setCancelable(true)
								.setPositiveButton("立即更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												updateUtil.downApk();
												SharedPerferenceUtil
														.saveUpdateState(
																getActivity(),
																true);
												// Stores the current time minus 604800000 ms, so the
												// saved time is earlier than the one the negative
												// button saves.
												SharedPerferenceUtil
														.setVersionTime(
																getActivity(),
																System.currentTimeMillis()
																		- 604800000L);
											}
										})
								.setNegativeButton(
										"以后再说",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Saves the declined state together with the current
												// time.
												SharedPerferenceUtil
														.saveUpdateState(
																getActivity(),
																false);
												SharedPerferenceUtil
												.setVersionTime(
														getActivity(),
														System.currentTimeMillis());
											}
										}).create().show();
					} else {
						showToast("已是最新版本");
					}
				} else {
					// Reached when the version strings match. Message 4 closes any progress
					// dialog, and any download held by updateUtil is cancelled.
					if (getClientVersion().equals(versionBean.getVersion())) {
						handler.sendEmptyMessage(4);
						showToast("已是最新版本");
						if (updateUtil != null) {
							updateUtil.UserCancleDownload();
						}
					} else {
						showToast("网络不可用，请检查网络");
						stopProgressDialog();
					}
				}
			} else {
				// No VersionBean was parsed, and this is reported to the user as already up to
				// date.
				handler.sendEmptyMessage(4);
				showToast("已是最新版本");
			}
		}
	}
	
	// 获取客户版本号
	public String getClientVersion() {
		// Reads versionName of this app's own installed package, the string compared against the
		// server version in updateVersion().
		PackageManager pm = getActivity().getPackageManager();
		PackageInfo packageInfo = null;

		try {
			packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}
	
	
	private void versionUpdate() {
		// Does nothing while manager is null. The response is parsed on the worker and handed to
		// updateVersion() through message 3.
		if (manager != null) {
			final String url = getString(R.string.ip).concat(getString(R.string.get_version));
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("os_type", "android");
					// Signed the same way as refresh(): the MD5 of the exact parameter text.
					String sign = MyHttpUtil.getMD5("os_type=android");
					params.put("sign", sign);
					String str = MyHttpUtil.doPost(url, params);
					versionBean = JSONParser.getVersion(str);
					handler.sendEmptyMessage(3);
				}
			});
		}
	}
	
	
	/**
	 * Requires info to be non-null and copies its strings into the views. The name view is hidden
	 * when the name is empty rather than showing blank text.
	 */
	private void setValues() {
		if(TextUtils.isEmpty(info.getName())){ 
			name_tv.setVisibility(View.GONE);
		} else {
			name_tv.setVisibility(View.VISIBLE);
			name_tv.setText(info.getName());
		}
		
		account_tv.setText(info.getAccount());
		// Wraps getCheckCardText() in full-width brackets after the fixed label.
		certification_tv.setText("实名认证（"+info.getCheckCardText()+"）");
		amount_use_tv.setText(info.getAmountUse());
		amount_not_tv.setText(info.getAmountNot());
		amount_freeze_tv.setText(info.getAmountFreeze());
		amount_baobi_tv.setText(info.getAmountBaobi());
		account_amount_youze_tv.setText(info.getAmountYouze());
		account_amount_baobi_buy_tv.setText(info.getBuyCoin());
	}
	
	
}
