/*
 * Shows the user's finance accounts on one screen. The data is fetched each time the fragment
 * resumes and whenever the refresh text is tapped. getData posts the username and its MD5 sign
 * from a background task, parses the reply into bean and signals handler. The handler either saves
 * the fresh bean to shared preferences or, when the request fails or the server code is not 0,
 * reloads the last saved bean. setData then fills each row and hides rows the reply did not
 * mention, and onClick opens the matching detail or upload screen.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AccountInfo;
import com.renrorio.lhb.model.AccountType;
import com.renrorio.lhb.model.FinanceBean;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 理财页面，显示用户各理财账户的信息
 */
public class FinanceManageFrag extends StsFragment implements View.OnClickListener {

	// 保存用户理财账户信息
	private FinanceBean bean;
	/**
	 * Closing-day value copied from the min days of the type 10 account in setData. It stays null
	 * until such an account is seen, and onClick sends it as the "day" extra to SimuHomeActivity.
	 */
	private String simuCloseDay;

	private LinearLayout content_ll;
	/**
	 * Row containers whose ids onClick switches on; setData hides any row whose type index is
	 * absent from the reply.
	 */
	private LinearLayout gold_ll, silver_ll, baijin_ll, bojin_ll, heijin_ll;
	private TextView gold_rate_tv, gold_used_tv, gold_remain_tv;
	private TextView silver_rate_tv, silver_used_tv, silver_remain_tv;
	private TextView baijin_rate_tv, baijin_used_tv, baijin_period_tv;
	/**
	 * For this row and the heijin row, the upload text and the used text take turns being visible,
	 * depending on the account's flag in setData.
	 */
	private TextView bojin_rate_tv, bojin_used_tv, bojin_upload_tv,
			bojin_period_tv;
	private TextView heijin_rate_tv, heijin_used_tv, heijin_upload_tv,
			heijin_period_tv;
	private LinearLayout finance_youze_ll;
	private TextView finance_youze_rate_tv, finance_youze_used_tv,
			finance_youze_days_tv;
	private LinearLayout finance_jhcai_ll;
	private TextView finance_jhcai_rate_tv, finance_jhcai_used_tv,
			finance_jhcai_days_tv;

	private LinearLayout finance_jhcan_ll;
	private TextView finance_jhcan_rate_tv, finance_jhcan_used_tv,
			finance_jhcan_days_tv;

	private LinearLayout finance_jhwin_ll;
	private TextView finance_jhwin_rate_tv, finance_jhwin_used_tv,
			finance_jhwin_days_tv;

	private LinearLayout finance_jhfeng_ll;
	private TextView finance_jhfeng_rate_tv, finance_jhfeng_used_tv,
			finance_jhfeng_days_tv;

	/**
	 * Type 10 row: its rate text shows the accumulated dividend, and its look text opens a
	 * separate screen.
	 */
	private LinearLayout finance_simu_ll;
	private TextView finance_simu_rate;
	private TextView finance_simu_look;
	private TextView finance_simu_buyed;

	private TextView update_tv;

	/**
	 * Shown in place of content_ll when there is neither a good reply nor saved data to display.
	 */
	private RelativeLayout noNetwork_rl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.activity_finance, container, false);
		Log.i("Tag", "creat");
		// Every view field must be bound here before any handler message runs, since setData and
		// handler dereference them without null checks.
		init(ll);
		return ll;
	}

	/**
	 * 控件初始化
	 * 
	 * @param ll
	 */
	private void init(LinearLayout ll) {
		content_ll = (LinearLayout) ll.findViewById(R.id.finance_content_ll);
		gold_ll = (LinearLayout) ll.findViewById(R.id.finance_gold_ll);
		silver_ll = (LinearLayout) ll.findViewById(R.id.finance_silver_ll);
		baijin_ll = (LinearLayout) ll.findViewById(R.id.finance_baijin_ll);
		bojin_ll = (LinearLayout) ll.findViewById(R.id.finance_bojin_ll);
		heijin_ll = (LinearLayout) ll.findViewById(R.id.finance_heijin_ll);
		finance_youze_ll = (LinearLayout) ll
				.findViewById(R.id.finance_youze_ll);

		gold_rate_tv = (TextView) ll.findViewById(R.id.finance_gold_rate);
		gold_used_tv = (TextView) ll.findViewById(R.id.finance_gold_used);
		gold_remain_tv = (TextView) ll.findViewById(R.id.finance_gold_remain);
		silver_rate_tv = (TextView) ll.findViewById(R.id.finance_silver_rate);
		silver_used_tv = (TextView) ll.findViewById(R.id.finance_silver_used);
		silver_remain_tv = (TextView) ll
				.findViewById(R.id.finance_silver_remain);
		baijin_rate_tv = (TextView) ll.findViewById(R.id.finance_baijin_rate);
		baijin_used_tv = (TextView) ll.findViewById(R.id.finance_baijin_used);
		baijin_period_tv = (TextView) ll.findViewById(R.id.finance_baijin_days);
		bojin_rate_tv = (TextView) ll.findViewById(R.id.finance_bojin_rate);
		bojin_used_tv = (TextView) ll.findViewById(R.id.finance_bojin_used);
		bojin_upload_tv = (TextView) ll.findViewById(R.id.finance_bojin_upload);
		bojin_period_tv = (TextView) ll.findViewById(R.id.finance_bojin_days);
		heijin_rate_tv = (TextView) ll.findViewById(R.id.finance_heijin_rate);
		heijin_used_tv = (TextView) ll.findViewById(R.id.finance_heijin_used);
		heijin_upload_tv = (TextView) ll
				.findViewById(R.id.finance_heijin_upload);
		heijin_period_tv = (TextView) ll.findViewById(R.id.finance_heijin_days);
		finance_youze_rate_tv = (TextView) ll
				.findViewById(R.id.finance_youze_rate_tv);
		finance_youze_used_tv = (TextView) ll
				.findViewById(R.id.finance_youze_used_tv);
		finance_youze_days_tv = (TextView) ll
				.findViewById(R.id.finance_youze_days_tv);

		finance_jhcai_ll = (LinearLayout) ll.findViewById(R.id.finance_jhcai_ll);
		finance_jhcai_rate_tv = (TextView) ll
				.findViewById(R.id.finance_jhcai_rate_tv);
		finance_jhcai_used_tv = (TextView) ll
				.findViewById(R.id.finance_jhcai_used_tv);
		finance_jhcai_days_tv = (TextView) ll
				.findViewById(R.id.finance_jhcai_days_tv);

		finance_jhcan_ll = (LinearLayout) ll.findViewById(R.id.finance_jhcan_ll);
		finance_jhcan_rate_tv = (TextView) ll
				.findViewById(R.id.finance_jhcan_rate_tv);
		finance_jhcan_used_tv = (TextView) ll
				.findViewById(R.id.finance_jhcan_used_tv);
		finance_jhcan_days_tv = (TextView) ll
				.findViewById(R.id.finance_jhcan_days_tv);

		finance_jhwin_ll = (LinearLayout) ll.findViewById(R.id.finance_jhwin_ll);
		finance_jhwin_rate_tv = (TextView) ll
				.findViewById(R.id.finance_jhwin_rate_tv);
		finance_jhwin_used_tv = (TextView) ll
				.findViewById(R.id.finance_jhwin_used_tv);
		finance_jhwin_days_tv = (TextView) ll
				.findViewById(R.id.finance_jhwin_days_tv);

		finance_jhfeng_ll = (LinearLayout) ll.findViewById(R.id.finance_jhfeng_ll);
		finance_jhfeng_rate_tv = (TextView) ll
				.findViewById(R.id.finance_jhfeng_rate_tv);
		finance_jhfeng_used_tv = (TextView) ll
				.findViewById(R.id.finance_jhfeng_used_tv);
		finance_jhfeng_days_tv = (TextView) ll
				.findViewById(R.id.finance_jhfeng_days_tv);
		finance_simu_ll = (LinearLayout) ll.findViewById(R.id.finance_simu_ll);
		finance_simu_rate = (TextView) ll.findViewById(R.id.finance_simu_rate);
		finance_simu_look = (TextView) ll.findViewById(R.id.finance_simu_look);
		finance_simu_buyed = (TextView) ll
				.findViewById(R.id.finance_simu_buyed);

		update_tv = (TextView) ll.findViewById(R.id.update_data);
		noNetwork_rl = (RelativeLayout) ll.findViewById(R.id.show_noNetwork);

		// setOnClickListener also marks a view clickable. setData later turns bojin_ll and
		// heijin_ll non-clickable, so it has to run after these calls or the change would be
		// undone.
		gold_ll.setOnClickListener(this);
		silver_ll.setOnClickListener(this);
		baijin_ll.setOnClickListener(this);
		bojin_ll.setOnClickListener(this);
		heijin_ll.setOnClickListener(this);
		finance_youze_ll.setOnClickListener(this);
		finance_jhcai_ll.setOnClickListener(this);
		finance_jhcan_ll.setOnClickListener(this);
		finance_jhwin_ll.setOnClickListener(this);
		finance_jhfeng_ll.setOnClickListener(this);
		// The upload texts have their own listener, so they still respond while their parent row
		// is non-clickable.
		bojin_upload_tv.setOnClickListener(this);
		heijin_upload_tv.setOnClickListener(this);
		update_tv.setOnClickListener(this);
		finance_simu_ll.setOnClickListener(this);
		finance_simu_look.setOnClickListener(this);

	}

	/**
	 * 将bean类里保存的理财搜集数据，更新到布局中
	 */
	private void setData() {
		// 检查是否已经上传伯金或黑金
		if ("1".equals(bean.getIsPTGold())) {
			// 在使用 / 在
			bojin_upload_tv.setVisibility(View.GONE);
			// Only the exact string "1" counts as uploaded. A null flag or any other value shows
			// the upload prompt instead, and the constant-first equals keeps a null flag from
			// throwing.
			bojin_used_tv.setVisibility(View.VISIBLE);
			bojin_ll.setClickable(true);
		} else {
			// 没上传/开户
			bojin_upload_tv.setVisibility(View.VISIBLE);
			bojin_used_tv.setVisibility(View.GONE);
			// With the row non-clickable, the upload text is the only tappable part of it.
			bojin_ll.setClickable(false);
		}

		// The same rule applies to the black-gold flag, which also decides below whether the type
		// 4 rate is shown.
		if ("1".equals(bean.getIsBlackGold())) {
			// 在使用 / 在
			heijin_upload_tv.setVisibility(View.GONE);
			heijin_used_tv.setVisibility(View.VISIBLE);
			heijin_ll.setClickable(true);
		} else {
			// 没上传/开户
			heijin_upload_tv.setVisibility(View.VISIBLE);
			heijin_used_tv.setVisibility(View.GONE);
			heijin_ll.setClickable(false);
		}

		int type;
		// Each index is wrapped in commas so later lookups match whole numbers. For types 0, 3 and
		// 10 the string becomes ",0,3,10,", which contains ",10," but not ",1,", so the silver row
		// is hidden while the simu row stays.
		String types = ",";// 字符串格式是　,1,2,3,4,5,...
		// The list is used without a null check. An empty list leaves types as ",", so every row
		// below is hidden.
		List<AccountInfo> list = bean.getAccountsInfo();
		for (int i = 0; i < list.size(); i++) {
			AccountInfo info = list.get(i);
			// An index with no case below is still appended but changes no view. If two accounts
			// map to the same index, the later one's values overwrite the earlier text.
			type = AccountType.getIndex(info.getCode());// 把服务端返回的(str)code，转换为int类型的type
			Log.v("Tag", "type:" + type);
			types = types + type + ",";// 把修改过类型的(int)type，使用","拼接，全部转换成string
			switch (type) {
			case 0:// 黄金
				gold_rate_tv.setText("年化率：" + info.getRate());
				gold_used_tv.setText("已购：" + info.getUsed());
				gold_remain_tv.setText("剩余：" + info.getRemain());
				break;
			case 1:// 白银
				silver_rate_tv.setText("年化率：" + info.getRate());
				silver_used_tv.setText("已购：" + info.getUsed());
				silver_remain_tv.setText("剩余：" + info.getRemain());
				break;
			case 2:// 百金
				baijin_rate_tv.setText("年化率：" + info.getRate());
				baijin_used_tv.setText("已购：" + info.getUsed());
				baijin_period_tv.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 3:// 伯金
				bojin_rate_tv.setText("年化率：" + info.getRate());
				bojin_used_tv.setText("已购：" + info.getUsed());
				bojin_period_tv.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 4:// 黑金
				// When black gold is not active, the rate is replaced by "?" while the used amount
				// and period still come from the server.
				if ("1".equals(bean.getIsBlackGold())) {// 若黑金在使用中，则显示从服务端拿的数据
					heijin_rate_tv.setText("年化率：" + info.getRate());
					
				}else {
					heijin_rate_tv.setText("年化率：?");

				}
				heijin_used_tv.setText("已购：" + info.getUsed());
				heijin_period_tv.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 5:
				finance_youze_rate_tv.setText("年化率：" + info.getRate());
				finance_youze_used_tv.setText("已购：" + info.getUsed());
				finance_youze_days_tv.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 6:
				finance_jhcai_rate_tv.setText("年化率：" + info.getRate());
				finance_jhcai_used_tv.setText("已购：" + info.getUsed());
				finance_jhcai_days_tv.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 7:
				finance_jhfeng_rate_tv.setText("年化率：" + info.getRate());
				finance_jhfeng_used_tv.setText("已购：" + info.getUsed());
				finance_jhfeng_days_tv
						.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 8:
				finance_jhcan_rate_tv.setText("年化率：" + info.getRate());
				finance_jhcan_used_tv.setText("已购：" + info.getUsed());
				finance_jhcan_days_tv
						.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 9:
				finance_jhwin_rate_tv.setText("年化率：" + info.getRate());
				finance_jhwin_used_tv.setText("已购：" + info.getUsed());
				finance_jhwin_days_tv
						.setText("理财周期" + info.getMinDays() + "天");
				break;
			case 10:
				// min_days 保存为闭市天数，点击时传给下一页面
				finance_simu_rate.setText("累计分红：" + info.getRate());
				finance_simu_buyed.setText("已购：" + info.getUsed());
				// This value is kept for the next screen rather than displayed.
				simuCloseDay = info.getMinDays();
				break;
			}
		}
		// 再判断，若其中某个理财服务后台没返回其信息，则隐藏该button
		if (types.indexOf(",0,") == -1)
			gold_ll.setVisibility(View.GONE);
		// Rows are only ever set to GONE here and never back to VISIBLE. A row hidden once
		// therefore stays hidden for this view even if a later reply includes its type.
		if (types.indexOf(",1,") == -1)
			silver_ll.setVisibility(View.GONE);
		if (types.indexOf(",2,") == -1)
			baijin_ll.setVisibility(View.GONE);
		if (types.indexOf(",3,") == -1)
			bojin_ll.setVisibility(View.GONE);
		if (types.indexOf(",4,") == -1)
			heijin_ll.setVisibility(View.GONE);
		if (types.indexOf(",5,") == -1)
			finance_youze_ll.setVisibility(View.GONE);
		if (types.indexOf(",6,") == -1)
			finance_jhcai_ll.setVisibility(View.GONE);
		if (types.indexOf(",7,") == -1)
			finance_jhfeng_ll.setVisibility(View.GONE);
		if (types.indexOf(",8,") == -1)
			finance_jhcan_ll.setVisibility(View.GONE);
		if (types.indexOf(",9,") == -1)
			finance_jhwin_ll.setVisibility(View.GONE);
		// The index-to-row pairing here (5 youze, 6 jhcai, 7 jhfeng, 8 jhcan, 9 jhwin) is not the
		// same as the finance_type numbers onClick sends for those rows.
		if (types.indexOf(",10,") == -1)
			finance_simu_ll.setVisibility(View.GONE);

	}

	/**
	 * 处理网络请求结果：2 为请求返回，3 为无网络或请求失败时读取本地保存的数据
	 */
	final private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that creates the fragment.
			// getData's background task posts here, so the views are only touched on that thread.
			switch (msg.what) {
			// This case only shows a toast; it does not stop the progress dialog.
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// A reply can arrive after the fragment has been detached. With no activity there
				// is no context for the preferences or views, so the message is dropped.
				if (getActivity() == null) {
					break;
				}
				// bean was assigned by the background task just before message 2 was sent. Its
				// result is read without a null check.
				ResultInfo r = bean.getResult();
				if (r.getCode() == 0) {// 0代表网络请求访问正常
					content_ll.setVisibility(View.VISIBLE);
					noNetwork_rl.setVisibility(View.GONE);
					// The fresh data is saved before it is shown, so a later failed request can
					// still display this copy through the fallback branches.
					SharedPerferenceUtil.setFinanceInfo(getActivity(), bean);// 将bean类的数据保存在sp里头
					setData();// 把限定过的数据显示
				} else {// 失败后，获取本地数据
					// A non-zero server code discards the parsed bean and replaces it with the
					// saved copy.
					bean = SharedPerferenceUtil.getFinanceInfo(getActivity());
					// 根据黑金字段判断本地是否保存过数据
					if (TextUtils.isEmpty(bean.getIsBlackGold())) {
						// An empty black-gold flag in the saved bean is read as "nothing saved
						// yet", so the no-network panel is shown instead of empty rows.
						content_ll.setVisibility(View.GONE);
						noNetwork_rl.setVisibility(View.VISIBLE);
					} else {
						content_ll.setVisibility(View.VISIBLE);
						noNetwork_rl.setVisibility(View.GONE);
						setData();
					}
				}
				break;
			case 3:
				stopProgressDialog();
				if (getActivity() == null) {
					break;
				}
				// This is the same fallback as a failed server code, used when there was no reply
				// at all or no network.
				bean = SharedPerferenceUtil.getFinanceInfo(getActivity());
				// 根据黑金字段判断本地是否保存过数据
				if (!TextUtils.isEmpty(bean.getIsBlackGold())) {
					content_ll.setVisibility(View.VISIBLE);
					noNetwork_rl.setVisibility(View.GONE);
					setData();
				} else {
					content_ll.setVisibility(View.GONE);
					noNetwork_rl.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * 网络请求，获得自己理财项目的数据
	 */
	private void getData() {
		// When offline, message 3 is sent straight away without starting a dialog, and saved data
		// is shown if any exists.
		if (isNetworkConnected(getActivity())) {// 判断网络是否可用
			startProgressDialog();// 加载中...
			// The account and URL are read here, on the calling thread, and captured as final
			// locals by the task.
			final String account = SharedPerferenceUtil.getAccount(getActivity());
			final String url = getString(R.string.ip).concat(getString(R.string.finance_home));
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// 请求参数带上用户名及其签名
					Map<String, String> params = new HashMap<String, String>();// 键值对
					params.put("username", account);
					// The sign is the MD5 of exactly "username=" followed by the account, which is
					// the same value sent as the username parameter.
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(url, params);
					// A null or empty reply leads to message 3. Any other reply, even one with an
					// error code, goes through message 2, which checks the result code.
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "finance:" + result);
						bean = JSONParser.getAccounts(result);
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}

				}

			});
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 按钮点击，跳转到不同页面。
	 */
	@Override
	public void onClick(View v) {
		// One Intent is filled by the matching case, and a view id with no case does nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.finance_gold_ll:// 跳转到具体的账户详情
			intent.setClass(getActivity(), GoldAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.finance_silver_ll:
			intent.setClass(getActivity(), SilverAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.finance_baijin_ll:
			intent.setClass(getActivity(), BaijinAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.finance_bojin_ll:
			intent.setClass(getActivity(), BojinAccountActivity.class);
			startActivity(intent);

			break;
		// The upload screens are opened only when a network is available; the early return skips
		// startActivity.
		case R.id.finance_bojin_upload:

			if (!isNetworkConnected(getActivity())) {
				showToast("网络不可用，请检查网络");
				return;
			}
			intent.setClass(getActivity(), UploadBojinActivity.class);
			startActivity(intent);
			break;

		case R.id.finance_heijin_ll:
			intent.setClass(getActivity(), HeijinAccountActivity.class);
			startActivity(intent);
			break;

		case R.id.finance_heijin_upload:

			if (!isNetworkConnected(getActivity())) {
				showToast("网络不可用，请检查网络");
				return;
			}
			intent.setClass(getActivity(), UploadHeijinActivity.class);
			startActivity(intent);
			break;
		// finance_type chooses the YouZeAccountActivity variant: youze 1, jhcai 2, jhcan 3, jhwin
		// 4, jhfeng 5.
		case R.id.finance_jhcai_ll:
			intent.setClass(getActivity(), YouZeAccountActivity.class);
			intent.putExtra("finance_type", 2);
			startActivity(intent);
			break;
		case R.id.finance_jhfeng_ll:
			intent.setClass(getActivity(), YouZeAccountActivity.class);
			intent.putExtra("finance_type", 5);
			startActivity(intent);
			break;
		case R.id.finance_youze_ll:
			intent.setClass(getActivity(), YouZeAccountActivity.class);
			intent.putExtra("finance_type", 1);
			startActivity(intent);
			break;
		case R.id.finance_jhwin_ll:
			intent.setClass(getActivity(), YouZeAccountActivity.class);
			intent.putExtra("finance_type", 4);
			startActivity(intent);
			break;
		case R.id.finance_jhcan_ll:
			intent.setClass(getActivity(), YouZeAccountActivity.class);
			intent.putExtra("finance_type", 3);
			startActivity(intent);
			break;
		case R.id.finance_simu_ll:
			intent.setClass(getActivity(), SimuHomeActivity.class);
			// This is null if no type 10 account arrived, though in that case setData has also
			// hidden this row.
			intent.putExtra("day", simuCloseDay);
			startActivity(intent);
			break;
		case R.id.finance_simu_look:
			intent.setClass(getActivity(), SimuCumulativeBonusActivity.class);
			startActivity(intent);
			break;
		case R.id.update_data:
			// A manual refresh takes the same path as onResume.
			getData();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is refetched on every resume, so returning from an upload or detail screen shows
		// the current flags and figures.
		getData();
	}

	
}
