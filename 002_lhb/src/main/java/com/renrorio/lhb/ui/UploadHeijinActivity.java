/*
 * Loads a user's account amounts and saved shipping address, then places an upload order and pays
 * it by account balance, by an external mPos app, or by card-less payment through UPPayAssistEx.
 * Each network call runs as a Runnable given to manager, stores its parsed result in a field, and
 * reports back through handler with a numeric message code (1 offline, 2 account, 3 address, 4
 * order, 5 mPos sign data, 6 card-less tn). A pay button sets payType and calls order(). Message 4
 * then dispatches on payType to the next request or screen, and the outcomes come back in
 * onActivityResult. The isOrder and payType fields carry this state across those steps.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.constant.Constant;
import com.renrorio.lhb.model.AddressInfo;
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.utils.InstalApkFromAsset;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.pay.PayByMpos;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上交黑金界面
 */
public class UploadHeijinActivity extends NeedRefreshStsActivity implements
		View.OnClickListener {
	private ImageView back, rigtMenu;
	private TextView title, account_tv, canuseAmount_tv, payAmount_tv,
			consigneeName_tv, consigneePhone_tv, consigneeCode_tv,
			consigneeAddress_tv, editAddress_tv, otherAddress_tv;
	private Button payCanuse_btn, payPos_btn;
	/**
	 * Login name read from shared preferences. It is sent and signed as "username" on every
	 * request, and init() masks part of it for display.
	 */
	private String account;
	private LinearLayout content_ll, haveAddress_ll, notHaveAddress_ll;
	/**
	 * Set by getAccountInfo's worker and stays null until a non-empty response is parsed. Clicks
	 * that read it (balance pay, order) need it loaded first.
	 */
	private HeijinAccountBean accountInfo;
	/**
	 * Result of the last order request. Message 4 and the later sign-data and tn requests all read
	 * its out-order id.
	 */
	private OrderInfo order;
	private int payType; // 1:可用余额 2：mPos 3：无卡支付
	private List<AddressInfo> list;
	private boolean isOrder;//是否已下了订单
	/**
	 * Shared by both the mPos sign-data request (message 5) and the card-less tn request (message
	 * 6). Whichever ran last decides what the handler reads.
	 */
	private MposPayBean mposPayBean;
	private Button upload_heijin_pay_nocard;

	/**
	 * Root view of the prompt dialog built in creatDialog().
	 */
	private View layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_heijin);
		// Must run before init(), which masks this value, and before the requests that send it.
		account = SharedPerferenceUtil.getAccount(this);
		// Shows a non-cancelable prompt at once. Its "no" button closes the whole screen.
		creatDialog();
		init();
		// The progress dialog is stopped by message 2 or 3. getAccountInfo always sends 2 when
		// online, even on an empty response, so the spinner does not hang on that path.
		startProgressDialog();
		getAddress();
		getAccountInfo();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		rigtMenu = (ImageView) findViewById(R.id.rightMenu_btn);
		rigtMenu.setVisibility(View.VISIBLE);
		rigtMenu.setImageResource(R.drawable.shenjiheijin_btn_heip);
		content_ll = (LinearLayout) findViewById(R.id.upload_heijin_content);
		account_tv = (TextView) findViewById(R.id.upload_heijin_account);
		canuseAmount_tv = (TextView) findViewById(R.id.upload_heijin_canuse_amount);
		payAmount_tv = (TextView) findViewById(R.id.upload_heijin_pay_amount);

		haveAddress_ll = (LinearLayout) findViewById(R.id.upload_heijin_have_address_ll);
		notHaveAddress_ll = (LinearLayout) findViewById(R.id.upload_heijin_nothave_address_ll);

		editAddress_tv = (TextView) findViewById(R.id.upload_heijin_edit_address_tv);
		consigneeName_tv = (TextView) findViewById(R.id.upload_heijin_consignee_name_tv);
		consigneePhone_tv = (TextView) findViewById(R.id.upload_heijin_consignee_phone_tv);
		consigneeCode_tv = (TextView) findViewById(R.id.upload_heijin_consignee_code_tv);
		consigneeAddress_tv = (TextView) findViewById(R.id.upload_heijin_consignee_address_tv);
		otherAddress_tv = (TextView) findViewById(R.id.upload_heijin_other_address_tv);

		payCanuse_btn = (Button) findViewById(R.id.upload_heijin_pay_canuse);
		payPos_btn = (Button) findViewById(R.id.upload_heijin_pay_pos);
		this.upload_heijin_pay_nocard=(Button)findViewById(R.id.upload_heijin_pay_nocard);
		
		back.setOnClickListener(this);
		rigtMenu.setOnClickListener(this);
		editAddress_tv.setOnClickListener(this);
		otherAddress_tv.setOnClickListener(this);
		payCanuse_btn.setOnClickListener(this);
		payPos_btn.setOnClickListener(this);
		upload_heijin_pay_nocard.setOnClickListener(this);
		
		title.setText(getString(R.string.upload_heijin_title));
		// Hides characters 3 through 6 of the account, which requires at least 7 characters or
		// substring throws. For example, "13812345678" gives old "1234" and displays
		// "138****5678". replaceFirst treats old as a regex and replaces its first occurrence,
		// which need not be at index 3 if the same digits appear earlier.
		String old = account.substring(3, 7);
		account_tv.setText(account.replaceFirst(old, "****"));
	}

	/** 获取地址信息 **/
	private void getAddress() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					// The sign is an MD5 of the parameter string "username=<account>". The same
					// key=value form, with keys in alphabetical order, is used by every request
					// here.
					String s = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", s);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.list_address)), params);
					// An empty response sends no message, so the address panel keeps its initial
					// layout and the progress dialog relies on message 2 to close.
					if (!TextUtils.isEmpty(result)) {
						list = JSONParser.getAddress(result);
						handler.sendEmptyMessage(3);
					}
				}
			});
		}
	}

	/** 获取黑金账户相关信息 **/
	private void getAccountInfo() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", account);
					String s = MyHttpUtil.getMD5("username=" + account);
					params.put("sign", s);
					String result = MyHttpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.heijin_index)), params);
					if (!TextUtils.isEmpty(result)) {
						accountInfo = JSONParser.getHeijinAccountInfo(result);
					}
					// Sent even when the response was empty. The handler then checks accountInfo
					// for null before filling the amounts.
					handler.sendEmptyMessage(2);
				}
			});
		} else {
			// Unlike getAddress, the offline case here reports message 1 so the user sees the
			// network toast.
			handler.sendEmptyMessage(1);
		}
	}

	/** 黑金提交订单 **/
	private void order() {
		String consignee = consigneeName_tv.getText().toString();
		if (!TextUtils.isEmpty(consignee)) {
			final String expInfo;
			final String phone = consigneePhone_tv.getText().toString();
			String address = consigneeAddress_tv.getText().toString();
			String code = consigneeCode_tv.getText().toString();
			// Packs the shipping details as name|phone|address|zip. Note that the zip comes last
			// even though it is read before the address.
			expInfo = consignee + "|" + phone + "|" + address + "|" + code;
			// Marks an order as in progress. Pay taps made before the handler clears this replay
			// message 4 against the stored order instead of posting a new one.
			isOrder = true;
			if (isNetworkConnected(this)) {
				manager.addTask(new Runnable() {

					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("username", account);
						params.put("amount", accountInfo.getUploadAmount());
						params.put("exp_info", expInfo);
						// Keys are concatenated in alphabetical order. For amount "100.00",
						// exp_info "A|B|C|D" and username "u1", the hashed string is
						// "amount=100.00&exp_info=A|B|C|D&username=u1".
						String s = MyHttpUtil.getMD5("amount="
								+ accountInfo.getUploadAmount() + "&exp_info="
								+ expInfo + "&username=" + account);
						params.put("sign", s);
						String result = MyHttpUtil.doPost(
								getString(R.string.ip).concat(
										getString(R.string.heijin_upload_order)), params);
						
						if (!TextUtils.isEmpty(result)) {
							Log.i("Tag", result);
							order = JSONParser.getOrderInfo(result);
							handler.sendEmptyMessage(4);
						}
					}
				});
			} else {
				handler.sendEmptyMessage(1);
			}
		} else {
			showToast("请填写邮寄地址");
			isOrder = false;
		}

	}

	/** 获取mPos支付相关数据 **/
	private void getMposSignData() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "2");
					params.put("orderid", order.getOutOrderId());
					// Signs "orderid=<id>&pay_type=2". The value 2 matches payType 2 for mPos.
					String s = MyHttpUtil.getMD5("orderid="
							+ order.getOutOrderId() + "&pay_type=2");
					params.put("sign", s);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
					Log.i("Tag", order.getOutOrderId() + "result=" + result);
					if (!TextUtils.isEmpty(result)) {
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	
	// handler结果集合
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:// 获取账户信息成功
				stopProgressDialog();
				if (accountInfo != null) {
					canuseAmount_tv.setText(accountInfo.getAmountUse());
					payAmount_tv.setText(accountInfo.getUploadAmount());
					content_ll.setVisibility(View.VISIBLE);
				}
				break;
			case 3:// 获取地址信息成功
				stopProgressDialog();
				// The first saved address is used as the default consignee. With no addresses, the
				// "no address" panel is shown instead, and order() will refuse to proceed because
				// the name field is empty.
				if (list != null && list.size() > 0) {
					AddressInfo address = list.get(0);
					haveAddress_ll.setVisibility(View.VISIBLE);
					notHaveAddress_ll.setVisibility(View.GONE);
					consigneeName_tv.setText(address.getName());
					consigneePhone_tv.setText(address.getMobile());
					consigneeCode_tv.setText(address.getZip());
					consigneeAddress_tv.setText(address.getAddress());
				} else {
					haveAddress_ll.setVisibility(View.GONE);
					notHaveAddress_ll.setVisibility(View.VISIBLE);
				}
				break;
			case 4:// 获取订单
				// A null order means the response could not be parsed. A non-empty msg is a
				// server-side error shown to the user. Only a clean order moves on to the payment
				// step chosen by payType.
				if (order == null) {
					isOrder = false;
				} else if (!TextUtils.isEmpty(order.getMsg())) {
					showToast(order.getMsg());
				} else {
					switch (payType) {
					case 1:
						Intent intent = new Intent(UploadHeijinActivity.this,
								HeijinCanusePayActivity.class);
						intent.putExtra("orderId", order.getOutOrderId());
						intent.putExtra("amountUse", accountInfo
								.getAmountUse());
						intent.putExtra("amountPay", order
								.getTotalAmount()
								+ "");
						// Request code 102. When that screen returns RESULT_OK, onActivityResult
						// finishes this screen too.
						startActivityForResult(intent, 102);
						break;
					case 2:
						getMposSignData();
						break;
					case 3:
						getTn();
						break;
					default:
						break;
					}
				}
				// Cleared on every path, so the next tap posts a fresh order rather than replaying
				// this one.
				isOrder = false;
				break;
			case 5:// 获取mPosPayBean成功
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
					isOrder = false;
				} else {
					PayByMpos pay = new PayByMpos(UploadHeijinActivity.this);
					pay.pay(mposPayBean);
				}
				break;
			case 6:// 获取Tn成功
				if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
					showToast(mposPayBean.getMsg());
				} else {
					// For card-less pay the sign-data response carries a transaction number. It is
					// kept in tn and handed straight to the payment plugin.
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;
			default:
				break;
			}
		}
	};
    /**
     * tn is the card-less transaction number. msg holds the card-less result text that is shown in
     * the dialog and later checked by its button.
     */
    private String tn,msg = "";
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rightMenu_btn:
			intent.setClass(this, HeijinHelpActivity.class);
			// The help screen opens only once account info has loaded, because it needs the
			// minimum time value.
			if (accountInfo != null) {
				intent.putExtra("time", accountInfo.getMinTime());
				startActivity(intent);
			}
			break;
		case R.id.upload_heijin_edit_address_tv:// 修改地址
			intent.setClass(this, WriteMailAddress.class);
			intent.putExtra("from", 0);
			startActivityForResult(intent, 101);
			break;
		case R.id.upload_heijin_other_address_tv:// 选择其他地址
			intent.setClass(this, AddressManageActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, 100);
			break;
		case R.id.upload_heijin_pay_canuse:// 可用余额支付
			payType = 1;
			Log.i("Tag", "pay_canuse");
			// Both amounts are parsed from strings, so accountInfo must be loaded and hold numeric
			// text. For example, upload "200" against usable "150.5" shows the toast and places no
			// order.
			if (Double.parseDouble(accountInfo.getUploadAmount()) > Double
					.parseDouble(accountInfo.getAmountUse())) {
				showToast("支付金额大于可用余额，请使用其他支付方式");
			} else {
				if (!isOrder) {
					order();
				} else {
					handler.sendEmptyMessage(4);
				}
			}
			break;
		case R.id.upload_heijin_pay_pos:// mPos支付
			// When the mPos app is missing, this only offers to install it. The second check runs
			// right away, before any install can finish, so the order is placed on a later tap
			// once the app is present.
			if (!JudgeApkIsInstall.judge(this, "左收右付")) {
				initPos();
			}
			Log.i("Tag", "pay_pos");
			if (JudgeApkIsInstall.judge(this, "左收右付")) {
				payType = 2;
				if (!isOrder) {
					order();
				} else {
					handler.sendEmptyMessage(4);
				}
			}
			break;
		case R.id.upload_heijin_pay_nocard:// 无卡支付
			payType = 3;
			if (!isOrder) {
				order();
			} else {
				handler.sendEmptyMessage(4);
			}
			break;
		}
	}

	/** 初始化mPos **/
	private void initPos() {
		AlertDialog.Builder m = new AlertDialog.Builder(this);
		m.setTitle("提示");
		m.setMessage("完成支付需要安装mpos支付控件，是否安装？");
		m.setPositiveButton("是",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Copies the bundled APK, asset index 0, out to Constant.ZZYF_PATH, then
						// opens that file with the package-archive MIME type so the system
						// installer handles it.
						InstalApkFromAsset.copy(UploadHeijinActivity.this, 0);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.fromFile(new File(Constant.ZZYF_PATH)),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}
				});
		m.setNegativeButton("否",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		m.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning screen clears the in-progress flag, so the next pay tap posts a new order.
		isOrder = false;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:// 选择其他地址返回
				// The picked address comes back as a Serializable "address" extra. It fills the
				// consignee fields that order() reads.
				AddressInfo address = (AddressInfo) data.getExtras()
						.getSerializable("address");
				consigneeName_tv.setText(address.getName());
				consigneePhone_tv.setText(address.getMobile());
				consigneeCode_tv.setText(address.getZip());
				consigneeAddress_tv.setText(address.getAddress());
				break;
			case 101:// 编辑地址返回
				AddressInfo address2 = (AddressInfo) data.getExtras()
						.getSerializable("address");
				// Also switches to the filled-address panel, since editing may create the first
				// address.
				haveAddress_ll.setVisibility(View.VISIBLE);
				notHaveAddress_ll.setVisibility(View.GONE);
				consigneeName_tv.setText(address2.getName());
				consigneePhone_tv.setText(address2.getMobile());
				consigneeCode_tv.setText(address2.getZip());
				consigneeAddress_tv.setText(address2.getAddress());
				break;
			case 102:
				finish();
				break;
			default:
				break;
			}
		}
		// mPos支付结果
		if(resultCode==100&&data!=null){
			NLResult rslt = data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());
			//首先验证支付结果是否是可信的  
			if (rslt.getResultCode() == 6000 && rslt.getData() != null) {
				ResultData rdata = (ResultData) rslt.getData();
				Log.d("Tag", rdata.toString());
				String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB";
				if (SignUtils.verifySignData(publicKey, rdata, rslt.getSignData())) {
					Log.d("Tag", "验签成功");
					if(rdata instanceof com.newland.jsums.paylib.model.OrderInfo){
						Log.d("Tag", "子类");
						// 验证通过后，显示支付结果   
						String orderStatus = ((com.newland.jsums.paylib.model.OrderInfo) rdata).getOrderStatus();
						// Order status "1" means paid. setResult(-1) is RESULT_OK, passed back to
						// whichever screen opened this one.
						if ("1".equals(orderStatus)) {
							showToast("支付成功");
							setResult(-1);
							finish();
						}
					}
				} else {
					showToast("验签失败");
				}

			} 
		}	
		
		//无卡支付
		if(payType==3&&(data==null||data.hasExtra("pay_result"))){
			payType=10;
			  if (data == null) {   
	                return;   
	            } 
			  String str = data.getExtras().getString("pay_result");   
		         // "cancel" returns with no dialog. Any other unrecognised value reuses the
		         // previous msg text.
		         if(str.equalsIgnoreCase("success")){   
		        	 msg = "支付成功！";   
		         }else if(str.equalsIgnoreCase("fail")){   
		        	 msg = "支付失败！"; 
		         }else if(str.equalsIgnoreCase("cancel")){   
		           //交易取消  
		           return;   
		         }  
		         AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		         builder.setTitle("支付结果通知");   
		         builder.setMessage(msg);   
		         builder.setInverseBackgroundForced(true); 
		         builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {   
		             @Override   
		             public void onClick(DialogInterface dialog, int which) {   
		                 dialog.dismiss();
		                 // Only the success text closes this screen with RESULT_OK. After a
		                 // failure the user stays here and can pay again.
		                 if(msg=="支付成功！"){
		                	 setResult(RESULT_OK);
		                	 finish();
		                 }
		             }   
		         });     
		         builder.create().show();   
		}
		
	}

	/** 创建提示对话框 **/
	public void creatDialog() {
		LayoutInflater inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.upload_heijin_dialog,
				(ViewGroup) findViewById(R.id.heijin_dialog));
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setView(layout);
		builder.setCancelable(false);
		layout.findViewById(R.id.heijin_dialog_yes_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "Yes" only dismisses the prompt and leaves the screen in use.
						builder.cancel();
					}
				});
		layout.findViewById(R.id.heijin_dialog_no_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.cancel();
						finish();
					}
				});

		builder.show();
	}

	@Override
	public void refresh() {
		startProgressDialog();
		getAccountInfo();
		getAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException if netStateReceiver is not registered
		// at this point.
		unregisterReceiver(netStateReceiver);
	}
	
	//获取无卡支付tn
	private void getTn() {
		if (isNetworkConnected(this)) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("pay_type", "3");
					// Card-less pay reuses the sign-data endpoint with pay_type 3 and adds the
					// goods description. The sign string is
					// "order_desc=...&orderid=...&pay_type=3", with keys in alphabetical order.
					params.put("orderid", order.getOutOrderId());
					params.put("order_desc", order.getGoodExplain());
					String s = MyHttpUtil.getMD5("order_desc="+order.getGoodExplain()+"&orderid="
							+ order.getOutOrderId() + "&pay_type=3");
					params.put("sign", s);
					String result = MyHttpUtil.doPost(
							getString(R.string.get_sign_data), params);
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
	//调用无卡支付平台
	 public void getNoCardPay(){
		 // Launches the payment plugin with tn and the mode string from resources. Its reply
		 // arrives in onActivityResult as the "pay_result" extra.
		 UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,getString(R.string.m_mode));
	 }
}
