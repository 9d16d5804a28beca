/*
 * Shows a prize wheel. On create it fetches the wheel setup (items, cost per spin, balance) and a
 * recent-winners list over HTTP on background tasks. Results come back to the UI through a Handler
 * keyed by message codes. Pressing start, when the balance covers the cost, requests a draw result
 * while the wheel spins. The handler maps the returned item code to a wheel sector, or falls back
 * to a default sector when no result arrives within 20 s. When the view reports it has stopped, a
 * dialog shows the outcome and may open the award page. Background tasks write turntableData,
 * lottery and lotteryList, and the handler reads them after the matching message.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.LotteryInfo;
import com.renrorio.lhb.model.TurntableDatas;
import com.renrorio.lhb.model.TurntableItem;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserLottery;
import com.renrorio.lhb.utils.ParserLotteryList;
import com.renrorio.lhb.utils.ParserTurntableItem;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.LotteryView;
import com.renrorio.lhb.view.RotateListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TurntableHomeActivity extends StsActivity implements View.OnClickListener {
	private LotteryView turntable_home_lottery;
	private TextView offline_title, offline_right_menu;
	private TextView turntable_home_coin, turntable_home_record, turntable_home_hint, turntable_home_lotterylist;
	private DisplayMetrics dm;
	private List<LotteryInfo> lotteryList;
	private String account;
	/**
	 * Both come from turntableData in setData, and coin is replaced by each draw result; the start
	 * button compares them to choose between spinning and showing the top-up popup.
	 */
	private double spend, coin;
	private TurntableDatas turntableData;
	/**
	 * Result of the latest draw; getLottery sets it to null first, so a failed or empty response
	 * leaves the default-sector path in effect.
	 */
	private TurntableItem lottery;
	/**
	 * Index into turntableData's item list where the wheel is told to stop; compared with the
	 * stopped position in case 5 and in the dialog to tell a real prize from the default stop.
	 */
	private int selectPosition;
	private PopupWindow popupWindow;
	private TextView turntable_hint_pop_type1, turntable_hint_pop_type2;
	private LinearLayout turntable_home_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.turntable_home);
		// Read once; every request below sends it and signs over it.
		account = SharedPerferenceUtil.getAccount(TurntableHomeActivity.this);
		WindowManager wm = this.getWindowManager();
		dm = new DisplayMetrics();
		// Screen size is kept so initPopupWindow can make the popup cover the whole display.
		wm.getDefaultDisplay().getMetrics(dm);
		// init must run before initPopupWindow and setEvent because both use the views it looks
		// up; the two fetches run last.
		init();
		initPopupWindow();
		setEvent();
		getTurntbaleData();
		getLotteryList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void init() {
		offline_title = (TextView) findViewById(R.id.offline_title);
		offline_right_menu = (TextView) findViewById(R.id.offline_right_menu);
		turntable_home_coin = (TextView) findViewById(R.id.turntable_home_coin);
		turntable_home_record = (TextView) findViewById(R.id.turntable_home_record);
		turntable_home_hint = (TextView) findViewById(R.id.turntable_home_hint);
		turntable_home_lottery = (LotteryView) findViewById(R.id.turntable_home_lottery);
		turntable_home_lotterylist = (TextView) findViewById(R.id.turntable_home_lotterylist);
		turntable_home_content = (LinearLayout) findViewById(R.id.turntable_home_content);

		offline_title.setText("宝赑大转盘");
		offline_right_menu.setText("游戏规则");
	}

	public void setEvent() {
		findViewById(R.id.offline_back_btn).setOnClickListener(this);
		offline_right_menu.setOnClickListener(this);
		turntable_home_record.setOnClickListener(this);
		findViewById(R.id.turntable_home_start).setOnClickListener(this);
		// The stop callback is turned into handler message 5, so the stop is handled in the same
		// switch as the network results.
		turntable_home_lottery.setRotateListener(new RotateListener() {

			@Override
			public void showEndRotate(int position) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Item names go to the wheel in list order, so list index i is sector i; case 2 relies on this
	 * when it searches by code. With three items, initAll gets a three-label array.
	 */
	private void setData() {
		turntable_home_coin.setText("宝赑余额：" + turntableData.getCoin() + "元");
		turntable_home_hint.setText(String.valueOf(turntableData.getSpend()) + "个宝赑/次");
		List<TurntableItem> list = turntableData.getItemList();
		if (list != null && list.size() != 0) {
			String[] textString = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				textString[i] = list.get(i).getName();
			}
			turntable_home_lottery.initAll(textString);
			turntable_home_lottery.start();
			Log.i("Tag", "list=" + list.size());
		}
		// getSpend returns text and is parsed here; a non-numeric value throws
		// NumberFormatException.
		spend = Double.parseDouble(turntableData.getSpend());
		coin = turntableData.getCoin();
	}

	/**
	 * Builds one line from every entry: the true name, or the user name when that is empty,
	 * followed by the prize name in red and padded with spaces before the next entry.
	 */
	private void setLotteryList() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < lotteryList.size(); i++) {
			LotteryInfo info = lotteryList.get(i);
			String nameText;
			if (TextUtils.isEmpty(info.getTrueName())) {
				nameText = info.getUserName() + " 抽中 ";
			} else {
				nameText = info.getTrueName() + " 抽中 ";
			}
			String lotteryText = info.getLotteryName() + "     ";
			SpannableString ss = new SpannableString(lotteryText);
			// 创建一个 ForegroundColorSpan 对象，并设置它的颜色属性为红色
			ForegroundColorSpan colSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
			ss.setSpan(colSpan, 0, lotteryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(nameText).append(ss);
		}
		turntable_home_lotterylist.setText(builder);
		turntable_home_lotterylist.requestFocus();
	}

	/**
	 * Codes: 1 wheel data ready, 2 draw result ready, 3 use the default stop, 4 winners ready, 5
	 * wheel stopped, 100 no network, 101 timeout. Any message cancels a pending 101, and the
	 * progress dialog is closed after every message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			removeMessages(101);
			switch (msg.what) {
			case 1:
				if (turntableData != null) {
					turntable_home_content.setVisibility(View.VISIBLE);
					setData();
				}
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			case 2:
				// Cancels the 20 s fallback posted by getLottery so it cannot override a real
				// result.
				removeMessages(3);
				if (lottery != null) {
					coin = lottery.getCoin();
					List<TurntableItem> list = turntableData.getItemList();
					// First item whose code matches wins; if none matches, selectPosition keeps
					// its previous value.
					for (int i = 0; i < list.size(); i++) {
						if (lottery.getCode().equals(list.get(i).getCode())) {
							selectPosition = i;
							break;
						}
					}
					turntable_home_lottery.setRoating(true);
					turntable_home_lottery.setAwards(selectPosition);
					Log.i("Tag", "sposition=" + selectPosition);
				} else {
					// A response that parsed to null goes straight to the default stop instead of
					// waiting for the timeout.
					sendEmptyMessage(3);
				}
				break;
			case 3:
				// Reached from the getLottery timeout or from case 2 when there is no result;
				// lottery is null in both, so case 5 and the dialog treat the spin as no win.
				selectPosition = turntableData.getDefaultSelect();
				Log.i("Tag", "sposition=" + selectPosition);
				turntable_home_lottery.setRoating(true);
				turntable_home_lottery.setAwards(selectPosition);
				break;
			case 4:
				if (lotteryList != null && lotteryList.size() != 0) {
					setLotteryList();
				}
				break;
			case 5:
				int position = msg.arg1;
				Log.i("Tag", "stop=" + position);
				// Shows coin as set by case 2; when the draw failed, coin is unchanged, so the
				// deduction shown on start is undone.
				turntable_home_coin.setText("宝赑余额：" + coin + "元");
				showDiaolog(position);
				// Winners are refetched only when a real result came back, the wheel stopped at
				// its sector, and that sector is not the default one.
				if (lottery != null) {
					if (position == selectPosition) {
						if (position != turntableData.getDefaultSelect()) {
							getLotteryList();
						}
					}
				}
				break;
			default:
				break;
			}
			stopProgressDialog();
		}

	};

	/**
	 * Shows progress and arms a 20 s timeout toast. The request carries the account and an MD5
	 * sign of "username=<account>". An empty response posts nothing, so the timeout toast appears
	 * after 20 s.
	 */
	private void getTurntbaleData() {
		if (isNetworkConnected(TurntableHomeActivity.this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getString(R.string.url_turntable_data)), params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "turntable=" + result);
						ParserTurntableItem parser = new ParserTurntableItem();
						// Written on the worker thread; the UI reads it only after message 1.
						turntableData = parser.parse(result);
						handler.sendEmptyMessage(1);
					}
				}

			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Has no progress dialog. The delayed message 3 ensures the wheel always gets a stop sector
	 * even when the request fails. Nothing is posted when offline, because onClick has already
	 * checked the network.
	 */
	private void getLottery() {
		lottery = null;
		if (isNetworkConnected(TurntableHomeActivity.this)) {
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getString(R.string.url_turntable_lottery)), params);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "lottery=" + result);
						ParserLottery parser = new ParserLottery();
						lottery = parser.parse(result);
						handler.sendEmptyMessage(2);
					}
				}

			});
		}
	}

	/**
	 * Sends no username; the sign is computed over an empty payload. It posts to the same record
	 * URL that TurntableRecordActivity calls with a username.
	 */
	private void getLotteryList() {
		if (isNetworkConnected(TurntableHomeActivity.this)) {
			handler.sendEmptyMessageDelayed(101, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String sign = MyHttpUtil.getMD5("");
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(getString(R.string.url_lottery_record)), params);
					if (!TextUtils.isEmpty(result)) {
						ParserLotteryList parser = new ParserLotteryList();
						lotteryList = parser.parse(result);
						handler.sendEmptyMessage(4);
					}
				}

			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Serves both the activity's views and the popup's views; the intent is built up front but
	 * used only by the branches that navigate.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.offline_back_btn:
			this.finish();
			break;
		case R.id.offline_right_menu:
			// The rules page needs the cost per spin, so the tap is ignored until the wheel data
			// has loaded.
			if (turntableData == null) {
				break;
			}
			intent.setClass(this, TurntableRuleActivity.class);
			intent.putExtra("spend", turntableData.getSpend());
			startActivity(intent);
			break;
		case R.id.turntable_hint_pop_type1:
			// 宝赑市场页面
			intent.setClass(this, CoinMarketPlaceActivity.class);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.turntable_hint_pop_type2:
			intent.setClass(this, CoinShowWebActivity.class);
			intent.putExtra("from", 4);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.turntable_hint_pop_cancel:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.turntable_home_record:
			// 进入获奖记录
			intent.setClass(this, TurntableRecordActivity.class);
			startActivity(intent);
			break;

		case R.id.turntable_home_start:
			// With spend 10 and coin 5, the full-screen popup offers ways to get more coins
			// instead of spinning.
			if (spend > coin) {
				popupWindow.showAsDropDown(findViewById(R.id.turntable_home_title));
			} else {
				if (isNetworkConnected(TurntableHomeActivity.this)) {
					// Blocks a second start while spinning. The draw request is sent before
					// rotation begins, so its result can arrive during the spin.
					if (!turntable_home_lottery.isRotateEnabled()) {
						getLottery();
						// Shows the deducted balance at once, e.g. coin 50 and spend 10 show 40.0;
						// case 5 later replaces it with the server's value.
						turntable_home_coin.setText("宝赑余额："
								+ (coin - Double.parseDouble(turntableData.getSpend())) + "元");
						turntable_home_lottery.setDirection(30);
						turntable_home_lottery.setRotateEnabled(true);
					}
				} else {
					showToast("网络不可用，请检查网络");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 宝赑不足提示框
	 */
	private void initPopupWindow() {
		// Sized to the full screen from dm; the cancel button and both link rows route back to
		// onClick.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.turntable_hint_pop, null);
		popupWindow = new PopupWindow(popupWindow_view, dm.widthPixels, dm.heightPixels);
		turntable_hint_pop_type1 = (TextView) popupWindow_view.findViewById(R.id.turntable_hint_pop_type1);
		turntable_hint_pop_type2 = (TextView) popupWindow_view.findViewById(R.id.turntable_hint_pop_type2);
		turntable_hint_pop_type1.setText(Html.fromHtml("<u>1.宝赑市场购买，去看看？</u>"));
		turntable_hint_pop_type2.setText(Html.fromHtml("<u>2.推荐用户，去看看？</u>"));
		popupWindow_view.findViewById(R.id.turntable_hint_pop_cancel).setOnClickListener(this);
		turntable_hint_pop_type1.setOnClickListener(this);
		turntable_hint_pop_type2.setOnClickListener(this);
	}

	/**
	 * Uses the server message when there is one, otherwise a fixed no-win text. The dialog cannot
	 * be cancelled, so only its button closes it.
	 */
	private void showDiaolog(final int position) {
		String msg;
		if (lottery == null || TextUtils.isEmpty(lottery.getMsg())) {
			msg = "暂未中奖，谢谢参与";
		} else {
			msg = lottery.getMsg();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到领奖页面
				if (position == selectPosition && lottery != null) {
					// Opens the award page only for a real result whose sector matched, is not the
					// default, and has type 0, passing its lottery id.
					if (position != turntableData.getDefaultSelect() && lottery.getType() == 0) {
						Intent intent = new Intent(TurntableHomeActivity.this, TurntableAwardActivity.class);
						intent.putExtra("lottery_id", lottery.getLotteryId());
						startActivity(intent);
					}
				}
				dialog.dismiss();
			}

		});
		builder.create().show();
	}
}
