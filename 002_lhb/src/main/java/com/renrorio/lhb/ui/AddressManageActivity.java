/*
 * Shows the user's saved mailing addresses, reloading them from the server every time the screen
 * resumes. refresh() posts a signed request on the background task manager, stores the parsed
 * result in list, and signals the UI-thread handler with message 2. A delayed message 3 acts as a
 * 20-second timeout and is cancelled when the result arrives. When opened with from == 1, tapping
 * a row returns that address to the caller instead of staying on the screen.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.AddressAdapter;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManageActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView back;
	private LinearLayout add;
	private AddressAdapter adapter;
	private List<AddressInfo> list;
	private ListView lv;
	private int from;// 0--地址管理1--选择地址
	private RelativeLayout no_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address);
		back = (ImageView) findViewById(R.id.address_back);
		add = (LinearLayout) findViewById(R.id.address_add);
		lv = (ListView) findViewById(R.id.address_lv);
		no_data = (RelativeLayout) findViewById(R.id.show_noData);

		back.setOnClickListener(this);
		add.setOnClickListener(this);

		// A missing extra gives 0, the plain management mode, in which row taps do nothing.
		from = getIntent().getIntExtra("from", 0);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In selection mode the tapped AddressInfo goes back as the Serializable extra
				// "address" with RESULT_OK. position indexes list, so list must hold the data the
				// adapter was built from.
				if (from == 1) {// 选择地址
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("address", list.get(position));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means an address added in WriteMailAddress appears on return
		// without any result handling.
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_back:
			finish();
			break;
		case R.id.address_add:
			Intent intent = new Intent(AddressManageActivity.this,
					WriteMailAddress.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void refresh() {
		// When offline, no request is made and the rows already shown stay as they are.
		if (isNetworkConnected(this)) {
			startProgressDialog();
			// This timeout fires only if message 2 has not removed it within 20000 ms.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String account = SharedPerferenceUtil.getAccount(AddressManageActivity.this);
					params.put("username", account);
					// The signature is the MD5 of the literal query text, e.g. account "u1" hashes
					// "username=u1".
					String sign = "username=" + account;
					sign = MyHttpUtil.getMD5(sign);
					params.put("sign", sign);
					String strResult = MyHttpUtil.doPost(getString(R.string.ip)
							+ getString(R.string.list_address), params);
					// An empty response sends no message, so the dialog stays up until the
					// 20-second timeout shows its toast.
					if (!TextUtils.isEmpty(strResult)) {
						// list is written on the worker thread and read by the handler only after
						// message 2 is queued.
						list = JSONParser.getAddress(strResult);
						Log.i("Tag", strResult);
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	/**
	 * The no-argument Handler binds to the thread constructing the activity, so handleMessage runs
	 * on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				removeMessages(3);
				// A null parse result shows the no-data panel, but an empty non-null list still
				// shows the list view with no rows.
				if (list != null) {
					lv.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					adapter = new AddressAdapter(list, AddressManageActivity.this);
					lv.setAdapter(adapter);
				} else {
					lv.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
				break;
			// A response arriving after this timeout still posts message 2, and the list then
			// fills in normally.
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}

}
