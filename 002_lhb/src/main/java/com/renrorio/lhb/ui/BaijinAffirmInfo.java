/*
 * Shows the delivery address passed in the "address" extra, lets the user swap it for one picked
 * in AddressManageActivity, and on confirm posts a signed request from a background thread. The
 * worker thread never touches views: it hands the parsed ResultInfo to the handler, which runs on
 * the UI thread. A delayed message 3 acts as a 20-second timeout and is cancelled when a result
 * (message 2) arrives first.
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
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 白金，确认收货信息
 */
public class BaijinAffirmInfo extends StsActivity implements View.OnClickListener{
	private ImageView back_btn;
	private TextView title_tv;
	private TextView other_address_tv;//选择收货地址
	private TextView receive_pos_tv;//收货地址
	private TextView consignee_name_tv;//收件人姓名
	private TextView consignee_phone_tv;//收件人手机
	private TextView consignee_code_tv;//收件人邮政编码
	private TextView consignee_address_tv;//收件人地址
	private Button pt_affirm_btn;//确认
	/**
	 * Set from the launching intent in init and replaced in onActivityResult; both setValues and
	 * the worker thread read it, so it must be non-null before either runs.
	 */
	private AddressInfo address;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baijin_affirm_info);
		init();
	}
	/**
	 * Message codes: 1 means no network, 2 carries a ResultInfo in obj, and 3 is the delayed
	 * timeout queued by getPost.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Cancels the pending timeout so "网络不给力" is not shown after a real reply has been
				// handled.
				removeMessages(3);
				ResultInfo result = (ResultInfo) msg.obj;
				if(result.getCode()==0){
					showToast(result.getMsg());
					Intent toP = new Intent(BaijinAffirmInfo.this, BaijinAccountActivity.class);
					// With CLEAR_TOP, an existing BaijinAccountActivity in the task is brought
					// forward and the activities above it, this one included, are finished.
					toP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(toP);
				}else{
					showToast(result.getMsg());
				}
				break;
			case 3:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			default:
				break;
			}
		};
	};
	private void init() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		receive_pos_tv = (TextView) findViewById(R.id.receive_pos_tv);
		consignee_name_tv = (TextView) findViewById(R.id.consignee_name_tv);
		consignee_phone_tv = (TextView) findViewById(R.id.consignee_phone_tv);
		consignee_code_tv = (TextView) findViewById(R.id.consignee_code_tv);
		consignee_address_tv = (TextView) findViewById(R.id.consignee_address_tv);
		other_address_tv = (TextView) findViewById(R.id.other_address_tv);
		pt_affirm_btn = (Button) findViewById(R.id.pt_affirm_btn);
		
		title_tv.setText("确认信息");
		
		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, so launching this screen without
		// an "address" Serializable fails here.
		address = (AddressInfo) intent.getExtras().getSerializable("address");
		setValues();
		
		back_btn.setOnClickListener(this);
		other_address_tv.setOnClickListener(this);
		pt_affirm_btn.setOnClickListener(this);
	}
	private void setValues(){
		consignee_name_tv.setText("收件人姓名："+address.getName());
		consignee_phone_tv.setText("手机号码："+address.getMobile());
		consignee_code_tv.setText("邮政编码："+address.getZip());
		consignee_address_tv.setText("快递地址："+address.getAddress());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_address_tv:
			Intent intent = new Intent(this,AddressManageActivity.class);
			intent.putExtra("from", 1);
			// Request code 100 is not checked in onActivityResult; any returned intent carrying an
			// "address" extra replaces the current one.
			startActivityForResult(intent, 100);
			break;
		case R.id.pt_affirm_btn:
			getPost();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	private void getPost(){
		if(isNetworkConnected(this)){
			startProgressDialog();
			// Queued before the thread starts, so if no reply is posted within 20000 ms the dialog
			// is dismissed by message 3.
			handler.sendEmptyMessageDelayed(3, 20000);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					String username = SharedPerferenceUtil.getAccount(BaijinAffirmInfo.this);
					map.put("username", username);
					map.put("truename", address.getName());
					map.put("mobile", address.getMobile());
					map.put("zip", address.getZip());
					map.put("address", address.getAddress());
					map.put("get_type", "platinum");
					map.put("vpos_type", "2");
					// The signature is an MD5 of the parameters in alphabetical key order joined
					// as key=value with '&'. "&zip=..." is appended only when the zip is
					// non-empty, even though the map always carries a zip entry.
					String sign = "";
					if(TextUtils.isEmpty(address.getZip())){
						sign = MyHttpUtil.getMD5("address="+address.getAddress()+"&get_type=platinum&mobile="+address.getMobile()+"&truename="+address.getName()+"&username="+username+"&vpos_type=2");
					}else{
						sign = MyHttpUtil.getMD5("address="+address.getAddress()+"&get_type=platinum&mobile="+address.getMobile()+"&truename="+address.getName()+"&username="+username+"&vpos_type=2"+"&zip="+address.getZip());
					}
					map.put("sign", sign);
					String url = getString(R.string.ip).concat(getString(R.string.pt_free_post));
					String doPost = MyHttpUtil.doPost(url, map);
					// An empty response posts nothing, leaving the timeout message to close the
					// progress dialog.
					if(!TextUtils.isEmpty(doPost)){
						ResultInfo result = JSONParser.getResult(doPost);
						Log.i("Tag", doPost);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker closes without setting a result, so the current address
		// stays on screen.
		if(data!=null){
			address = (AddressInfo) data.getExtras().getSerializable("address");
			setValues();
		}
	}
}
