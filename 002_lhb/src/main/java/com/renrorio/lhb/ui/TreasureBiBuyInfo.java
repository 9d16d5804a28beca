/*
 * Detail screen for a coin-mall item. It shows the GoodsInfo from the intent and fetches the
 * user's coin balance. The quantity can be changed before either adding the item to the local cart
 * database or going on to the purchase confirmation. The content area is made visible only when
 * the balance reply arrives through handler, and buying waits for that reply because the balance
 * is passed on to the next screen. When the confirmation screen returns RESULT_OK, this screen
 * finishes too.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.db.DBOperate;
import com.renrorio.lhb.model.CoinBean;
import com.renrorio.lhb.model.GoodsInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class TreasureBiBuyInfo extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView back_btn, shopCar_btn, subtract_tv, add_btn;

	private TextView title_tv;

	private TextView coinNum_tv, goodsName_tv, goodsPrice_tv, goodsDetail,
			goodsNum_tv;

	private Button buyNow_btn, addShopCar_btn;

	private LinearLayout content_ll;

	private String account;

	private GoodsInfo info;

	private CoinBean bean;

	private int num = 1;

	private DBOperate db;

	/**
	 * Message codes are 1 for no network, 2 for the balance loaded into bean and 3 for the
	 * twenty-second timeout, which case 2 cancels.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;

			case 2:
				stopProgressDialog();
				removeMessages(3);
				content_ll.setVisibility(View.VISIBLE);
				// bean is set on the worker thread before message 2 is posted, so it is non-null
				// here.
				coinNum_tv.setText(bean.getCoin());
				break;

			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.treasurebi_buy_info);

		init();

		account = SharedPerferenceUtil.getAccount(this);

		getIntentData();

		getNetData();

		// db is created after the network task is queued and is used only from click handling.
		db = new DBOperate(this);
	}

	/**
	 * 获取传过来的intent值
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		info = (GoodsInfo) intent.getExtras().getSerializable("info");

		title_tv.setText(info.getName());
		goodsName_tv.setText(info.getName());
		goodsPrice_tv.setText(info.getPrice());
		goodsNum_tv.setText(num + "");
		goodsDetail.setText("商品详情：" + info.getPemark());
	}

	private void init() {
		back_btn = (ImageView) findViewById(R.id.tsb_back_btn);
		title_tv = (TextView) findViewById(R.id.tsb_title_tv);

		content_ll = (LinearLayout) findViewById(R.id.tsb_content);
		shopCar_btn = (ImageView) findViewById(R.id.tsd_buy_cart);
		coinNum_tv = (TextView) findViewById(R.id.tsb_buy_balance_tv);
		goodsName_tv = (TextView) findViewById(R.id.tsb_buy_name_tv);
		goodsPrice_tv = (TextView) findViewById(R.id.tsb_buy_price_tv);
		goodsDetail = (TextView) findViewById(R.id.tsb_detail);
		subtract_tv = (ImageView) findViewById(R.id.tsb_num_subtract_iv);
		goodsNum_tv = (TextView) findViewById(R.id.tsb_buy_num);
		add_btn = (ImageView) findViewById(R.id.tsb_num_add_iv);
		buyNow_btn = (Button) findViewById(R.id.tsb_atonce_buy_btn);
		addShopCar_btn = (Button) findViewById(R.id.tsb_add_cart_btn);

		back_btn.setOnClickListener(this);
		shopCar_btn.setOnClickListener(this);
		subtract_tv.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		buyNow_btn.setOnClickListener(this);
		addShopCar_btn.setOnClickListener(this);
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// If neither reply nor timeout cancellation happens within 20 seconds, case 3 stops
			// the dialog and shows a toast.
			handler.sendEmptyMessageDelayed(3, 20000L);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);

					String sign = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", sign);

					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.coin_index)), params);
					if (!TextUtils.isEmpty(result)) {
						// With an empty response, bean stays null and no message is posted, so the
						// timeout ends the dialog and the buy-now button does nothing.
						bean = JSONParser.getCoinDetail(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tsb_back_btn:
			finish();
			break;
		case R.id.tsd_buy_cart:
			intent = new Intent(this, ShopCarActivity.class);
			startActivity(intent);
			break;
		case R.id.tsb_num_subtract_iv:
			// The quantity never drops below 1, and the add button has no upper limit.
			if (num <= 1) {
				showToast("商品数量不能小于1");
			} else {
				num--;
				goodsNum_tv.setText(num + "");
			}
			break;
		case R.id.tsb_num_add_iv:
			num++;
			goodsNum_tv.setText(num + "");
			break;
		case R.id.tsb_atonce_buy_btn:
			// Without a balance reply there is nothing to pass as coinNum, so the click is
			// ignored.
			if (bean != null) {
				info.setNum(num);
				intent = new Intent(this, TreasureAffrimInfo.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				intent.putExtra("coinNum", bean.getCoin());
				// Request 101 is matched in onActivityResult.
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.tsb_add_cart_btn:
			// goodsNum_tv always holds num as text, so this parse gives back the same value.
			num = Integer.parseInt(goodsNum_tv.getText().toString());
			info.setNum(num);
			// The item is stored with its current quantity under the account, and the boolean
			// result picks the toast.
			if (db.insert(account, info)) {
				showToast("加入购物成功");
			} else {
				showToast("加入购物失败");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The confirmation screen sets RESULT_OK only when the payment reply has code 0, so both
		// screens close together after a successful purchase.
		if (resultCode == RESULT_OK && requestCode == 101) {
			finish();
		}
	}

	@Override
	public void refresh() {
		// Retries the balance fetch.
		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
