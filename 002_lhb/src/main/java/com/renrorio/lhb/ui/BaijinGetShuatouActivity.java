/*
 * Shows the top-up total needed to claim the item and whether the account has reached it, using a
 * serialized BaijinAccountBean passed under "info". Pressing the enabled button fetches the user's
 * mail addresses on a background task. The handler then opens the confirmation screen with the
 * first address when any exist, or the address entry screen otherwise. No progress dialog or
 * timeout guards the request.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.BaijinAccountBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaijinGetShuatouActivity extends StsActivity implements
		OnClickListener {
	private ImageView back;
	private TextView title;
	private TextView amount_tv;
	private TextView amount_hint_tv;
	private Button btn;
	
	/**
	 * Filled by the worker thread before message 2 is sent, and read only in handler case 2.
	 */
	private List<AddressInfo> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_get_shuatou);

		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		amount_tv = (TextView) findViewById(R.id.pt_getShuatou_amount);
		amount_hint_tv = (TextView) findViewById(R.id.pt_getShuatou_amount_hint);
		btn = (Button) findViewById(R.id.pt_getShuatou_btn);

		title.setText("领刷头");
		back.setOnClickListener(this);
		btn.setOnClickListener(this);

		Intent i = getIntent();
		BaijinAccountBean info = (BaijinAccountBean) i.getExtras()
				.getSerializable("info");
		amount_tv.setText(info.getAmountGetPost() + "元");
		amount_hint_tv
				.setText("累计充值金额为：" + info.getAmountBuyTotal() + "元");

		// Both values are parsed as doubles, so a null or non-numeric string throws here.
		double minAmount = Double.parseDouble(info.getAmountGetPost());
		double accountAmount = Double.parseDouble(info.getAmountBuyTotal());
		// Only "0" allows claiming; any other value shows "已领取". Example: with a threshold of 500
		// and a total of 300, the button shows "不可领取" and is disabled; a total of 500 or more
		// shows "可领取".
		if (info.getIsfreePost().equals("0")) {

			if (accountAmount < minAmount) {
				btn.setText("不可领取");
				btn.setEnabled(false);
				btn.setBackgroundResource(R.drawable.pt_xiangqing_btn_gray);
			} else {
				btn.setTextColor(getResources().getColor(R.color.white));
				btn.setText("可领取");
			}
		} else {
			btn.setText("已领取");
			btn.setEnabled(false);
			btn.setBackgroundResource(R.drawable.pt_xiangqing_btn_gray);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.pt_getShuatou_btn:
				getNetData();
			break;

		default:
			break;
		}
	}

	private void getNetData() {
		// An empty reply sends no message, which leaves the screen unchanged.
		if(isNetworkConnected(this)){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil
							.getAccount(BaijinGetShuatouActivity.this);
					params.put("username", account);

					String base = "username=" + account;
					String sign = MyHttpUtil.getMD5(base);
					params.put("sign", sign);

					String url = getString(R.string.ip).concat(
							getString(R.string.list_address));
					String result = MyHttpUtil.doPost(url, params);
					
					if(!TextUtils.isEmpty(result)){
						list = JSONParser.getAddress(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				Intent i = new Intent();
				// Only the first address is passed on.
				if(list!=null&&list.size()>0){
					i.setClass(BaijinGetShuatouActivity.this, BaijinAffirmInfo.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("address", list.get(0));
					i.putExtras(bundle);
					startActivity(i);
				}else{
					i.setClass(BaijinGetShuatouActivity.this, WriteMailAddress.class);
					// Passes from as 1 for the address screen to read.
					i.putExtra("from", 1);
					startActivity(i);
				}
				break;

			default:
				break;
			}
		};
	};
}
