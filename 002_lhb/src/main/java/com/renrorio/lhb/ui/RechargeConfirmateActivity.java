/*
 * Confirms a recharge. It loads fee rules from the server into a spinner and a rule list. When a
 * payment button is pressed, it creates an order and requests signed payment data for either a
 * card-reader payment app or a no-card payment through UPPayAssistEx. Network calls run as tasks
 * on the inherited manager and report back by posting numbered messages to handler, which updates
 * views on the main thread and starts the next step. Shared fields carry state between steps: list
 * and position pick the charge type, info holds the order, mposPayBean holds the signed reply, and
 * from records the chosen path so onActivityResult can read the returned result.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.RuleAdapter;
import com.renrorio.lhb.model.CostRule;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.LinearLayoutForListView;
import com.renrorio.pay.PayByMpos;
import com.renrorio.pay.ShowHintDialog;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeConfirmateActivity extends NeedRefreshStsActivity
		implements View.OnClickListener {
	private Button nfc_btn, mpost_btn, no_btn, tranfer_btn;
	private Spinner spinner;
	private EditText phone_et;
	private List<CostRule> list;
	private LinearLayout content_ll;
	private LinearLayoutForListView rule_lv;
	private RuleAdapter ruleApater;
	private ArrayAdapter<String> adapter;
	private ImageView back;
	private TextView title;
	/**
	 * True at start and whenever the phone text or spinner choice changes, so the next payment
	 * click creates a fresh order instead of reusing info; it is cleared right after an order
	 * request is started.
	 */
	private boolean flag = true;
	private OrderInfo info;
	private MposPayBean mposPayBean;
	private int position;
	/**
	 * Recharge amount taken from the starting intent's "amount" extra; it is sent as a string and
	 * included in the order signature.
	 */
	private String amount;
	private String tn;
	/**
	 * Selected payment path: 2 for the card-reader app, 3 for no-card payment. onActivityResult
	 * sets it to 10 after handling a no-card result, so a later result is not read as one.
	 */
	private int from;
	/**
	 * Text of the last no-card result dialog, kept in a field because the dialog button handler
	 * reads it to decide whether to finish with success.
	 */
	private String msg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge_confirmation);
		init();
		amount = getIntent().getStringExtra("amount");
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		content_ll = (LinearLayout) findViewById(R.id.recharge_confirm_content);
		phone_et = (EditText) findViewById(R.id.recharge_confirm_phone);
		spinner = (Spinner) findViewById(R.id.recharge_confirm_select);
		rule_lv = (LinearLayoutForListView) findViewById(R.id.recharge_confirm_rule);
		nfc_btn = (Button) findViewById(R.id.recharge_nfc);
		mpost_btn = (Button) findViewById(R.id.recharge_mpost);
		no_btn = (Button) findViewById(R.id.recharge_no);
		tranfer_btn = (Button) findViewById(R.id.recharge_transfer);
		title.setText("确认信息");
		nfc_btn.setEnabled(false);
		tranfer_btn.setOnClickListener(this);
		phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the phone number invalidates the cached order, since mobile is part
				// of the order request and its signature.
				flag = true;
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		nfc_btn.setOnClickListener(this);
		mpost_btn.setOnClickListener(this);
		no_btn.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// Index into list that getOrderInfo uses to pick the charge type; it lines up with
				// list because the spinner adapter is built from list in the same order.
				position = pos;
				flag = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		getRules();
	}

	private void getRules() {
		if (isNetworkConnected(RechargeConfirmateActivity.this)) {
			startProgressDialog();
			// Message 4 is a 20-second timeout. Cases 2 and 3 remove it, so it fires only when a
			// reply is empty or never arrives; it then hides the progress dialog and shows a
			// weak-network toast.
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String orignString = "";
					// No parameters are sent, but a sign parameter is still included.
					String sign = MyHttpUtil.getMD5(orignString);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(RechargeConfirmateActivity.this.getString(R.string.ip).concat(
							RechargeConfirmateActivity.this.getString(R.string.cost_rule)),params);
					// An empty reply posts nothing, so the pending timeout message is what closes
					// the progress dialog.
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getRules(result);
						Log.i("Tag", result);
						RechargeConfirmateActivity.this.handler.sendEmptyMessage(2);//获取资费规则
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_mpost:
			
			// If the card-reader payment app is not installed, only a hint dialog is shown and no
			// order is requested.
			if (!JudgeApkIsInstall.judge(RechargeConfirmateActivity.this, "左收右付")) {//判断是否安装了左收右付
				ShowHintDialog.showMposApk(RechargeConfirmateActivity.this);
			}else{
			from = 2;
			// When nothing has changed since the last order, message 3 is posted directly to reuse
			// it; otherwise a new order is requested, and its reply also arrives as message 3.
			if (flag || info == null) {
				getOrderInfo();//获取订单号
				flag = false;
			} else {
				
				handler.sendEmptyMessage(3);
			}
			}
			break;
		case R.id.recharge_no:
			from = 3;
			if (flag || info == null) {
				getOrderInfo();
				flag = false;
			} else {
				handler.sendEmptyMessage(3);
			}
			break;

		case R.id.recharge_transfer:
			 Intent intent = new Intent(RechargeConfirmateActivity.this, TransferPaymentWay.class);
			 startActivity(intent);
			break;
		}
	}

	/**
	 * Requests signed no-card payment data (pay_type 3) for the current order and posts message 6
	 * with the parsed bean. It needs info to be set, which holds because only message 3 calls it.
	 * The signed string lists the sent parameters as key=value pairs joined by & in alphabetical
	 * key order, for example order_desc=D&orderid=7&pay_type=3.
	 */
	private void getTn() {
		if (isNetworkConnected(RechargeConfirmateActivity.this)) {
			manager.addTask(new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					params.put("orderid", info.getOutOrderId());
					params.put("order_desc", info.getGoodExplain());
					String orignString = "order_desc=" + info.getGoodExplain()
							+ "&orderid=" + info.getOutOrderId()
							+ "&pay_type=3";
					String sign = MyHttpUtil.getMD5(orignString);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(RechargeConfirmateActivity.this.getString(R.string.get_sign_data),
							params);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(6);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Launches the no-card payment screen with the tn obtained in message 6; onActivityResult
	 * later reads the outcome from the "pay_result" extra.
	 */
	public void getNoCardPay() {//无卡支付
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,getString(R.string.m_mode)); 
	}

	/**
	 * Runs on the main thread and drives the flow: 1 means no network, 2 rules loaded, 3 order
	 * ready, 4 timeout, 5 card-reader data ready, 6 no-card data ready.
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
				this.removeMessages(4);
				content_ll.setVisibility(View.VISIBLE);
				// Both adapters are built from the same list order, so a spinner index matches the
				// rule shown in that row. With an empty list the adapters stay unchanged and
				// getOrderInfo does nothing.
				if (list != null && list.size() != 0) {
					String[] rules = new String[list.size()];
					String[] strs = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						CostRule c = list.get(i);
						rules[i] = c.getName();
						strs[i] = c.getName()+": "+c.getRule();

					}
					adapter = new ArrayAdapter<String>(RechargeConfirmateActivity.this, R.layout.spinner_item,
							rules);
					spinner.setAdapter(adapter);
					ruleApater = new RuleAdapter(strs);
					rule_lv.setAdapter(ruleApater);
				}
				break;
			case 3:
				stopProgressDialog();
				this.removeMessages(4);
				// A non-empty message in the order reply is shown to the user and the payment step
				// is skipped.
				if (!TextUtils.isEmpty(info.getMsg())) {
					showToast(info.getMsg());
				} else {
					if (from == 2) {
						getMposSignData();
						
					}
					
					if (from == 3) {
						
						getTn();
					}
				}
				break;
			case 4:
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 5:
				
				// Same rule for the signed data: a server message is shown instead of starting
				// PayByMpos.
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					PayByMpos pay = new PayByMpos(RechargeConfirmateActivity.this);
					pay.pay(mposPayBean);
				}
				break;
			case 6:
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;
			}
		};
	};

	int startpay(Activity activity, String tn, final int serverId) {
		return 0;
	}

	/**
	 * Creates an order for the selected charge type, the amount and the optional phone, stores it
	 * in info and posts message 3. It returns without doing anything until rules have loaded,
	 * because the charge type comes from list.get(position).
	 */
	public void getOrderInfo() {
		if (list == null || list.isEmpty()) {
			return;
		}
		if (isNetworkConnected(RechargeConfirmateActivity.this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(4, 20000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					String sign = "";
					String account = SharedPerferenceUtil.getAccount(RechargeConfirmateActivity.this);
					params.put("username", account);
					String phone = phone_et.getText().toString().trim();
					params.put("charge_type", list.get(position).getType()
							+ "");
					params.put("amount", amount);
					params.put("mobile", phone);
					// The signed string lists keys alphabetically and includes mobile only when a
					// phone was entered. With amount 50, type 1 and account a, it signs
					// amount=50&charge_type=1&username=a; with phone p, it inserts &mobile=p
					// before &username.
					if(TextUtils.isEmpty(phone)){
					 sign = MyHttpUtil.getMD5("amount="
							+ amount + "&charge_type="
							+ list.get(position).getType() + "&username="
							+ account);
					}else{
						
						  sign = MyHttpUtil.getMD5("amount="
									+ amount + "&charge_type="
									+ list.get(position).getType() + "&mobile="+phone+"&username="
									+ account);
						
					}
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(RechargeConfirmateActivity.this.getString(R.string.ip).concat(
							RechargeConfirmateActivity.this.getString(R.string.order)), params);
					if (!TextUtils.isEmpty(result)) {
						info = JSONParser.getOrderInfo(result);
						Log.i("Tag", result);
						RechargeConfirmateActivity.this.handler.sendEmptyMessage(3);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Requests signed card-reader data (pay_type 2), signing orderid=<id>&pay_type=2, and posts
	 * message 5 so the handler can start PayByMpos with the parsed bean.
	 */
	private void getMposSignData() {
		if (isNetworkConnected(RechargeConfirmateActivity.this)) {
			manager.addTask(new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", info.getOutOrderId());
					String orignString = "orderid=" + info.getOutOrderId()
							+ "&pay_type=2";
					String sign = MyHttpUtil.getMD5(orignString);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(RechargeConfirmateActivity.this.getString(R.string.get_sign_data),
							params);
					Log.i("Tag", info.getOutOrderId() + "result=" + result);
					if (!TextUtils.isEmpty(result)) {
						 mposPayBean = JSONParser.getMposPayBean(result);
						 Log.i("Tag", "result:"+result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		///////////////////////////////左右付////////////////////
		if (resultCode == 100 && data != null) {
			NLResult rslt = (NLResult) data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());
			if (rslt.getResultCode() == 6000) {// 如果支付返回结果码是6000需要再进行验签,
				if (rslt.getData() != null) {
					ResultData rdata = rslt.getData();
					Log.d("Tag", rdata.toString());
					// Key passed to SignUtils.verifySignData to check the returned data against
					// its signature. Only a verified OrderInfo with status "1" counts as a
					// successful payment.
					String publickey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB";
					if (SignUtils.verifySignData(
							publickey,
							rdata, rslt.getSignData())) {// 如果返回结果码是6000需要再进行验签,验签成功后请解析result中返回有效数据
						Log.d("Tag", "验签成功");
						if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
							Log.d("Tag", "子类");
							if ("1".equals(((com.newland.jsums.paylib.model.OrderInfo) rdata).getOrderStatus())) {
								showToast("支付成功");
								// RESULT_OK tells the calling screen the recharge succeeded before
								// this one closes.
								setResult(RESULT_OK);
								finish();
							}
						}
					} else {
						showToast("验签失败");
					}
				}
			}

		}
		//////////////////////无卡/////////////////////////
		if(from == 3){
			from = 10;
			if (data == null) {
		        return;
		    }
		    String str = data.getExtras().getString("pay_result");
		    if (str.equalsIgnoreCase("success")) {
		        msg = "支付成功！";

		    } else if (str.equalsIgnoreCase("fail")) {
		    	msg = "支付失败！";
		    } else if (str.equalsIgnoreCase("cancel")) {
		    	return;
		    }
		    // A pay_result other than success, fail or cancel shows the dialog with msg as left by
		    // an earlier result, which is empty at first.
		    AlertDialog.Builder builder = new AlertDialog.Builder(RechargeConfirmateActivity.this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only a success result closes the screen with RESULT_OK; after a failure the
					// user stays on this screen.
					if(msg == "支付成功！"){
						setResult(RESULT_OK);
						finish();
					}
				}
			});
			builder.create().show();
		    
		}


	}
	
	

	@Override
	public void refresh() {
		// Reloads the fee rules, which again shows the progress dialog and arms the timeout.
		getRules();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the base class's netStateReceiver when the screen is destroyed.
		unregisterReceiver(netStateReceiver);
	}

}
