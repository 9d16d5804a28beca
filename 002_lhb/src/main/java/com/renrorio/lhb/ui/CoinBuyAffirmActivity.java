/*
 * Shows the details of a coin listing passed in through the intent, loads the user's available
 * balance, and pays for the listing by one of three routes: available balance, the external MPOS
 * payment app, or the UnionPay card-free flow. Each network call runs as a task queued on manager,
 * stores its parsed result in a field, and sends a numbered message to handler, which then runs
 * the next step on the handler's thread. A button click calls order(), and message 2 branches on
 * payType to start the chosen payment. Results from the payment screens come back through
 * onActivityResult.
 */
package com.renrorio.lhb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.renrorio.lhb.model.CoinOpe;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.pay.PayByMpos;
import com.renrorio.pay.ShowHintDialog;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

public class CoinBuyAffirmActivity extends NeedRefreshStsActivity implements View.OnClickListener{

	private ImageView back_btn;
	private TextView title_tv;
	private LinearLayout content_ll;
	private TextView amountUse_tv,coinNum_tv,costMoney_tv,saleAccount_tv,saleTime_tv;
	private Button payByNFC_btn,payByMPOS_btn,payByAuth_btn,payAmountUse_btn;
	
	private UserInfo userInfo;
	private CoinOpe info;
	private OrderInfo order;//订单信息
	private String recordId;//订单号
	private MposPayBean mposPayBean;//提交数据
	/**
	 * Cleared before the first order request so repeated clicks do not create more orders. It is
	 * set back to true only when the request fails or there is no network, so after a successful
	 * order, later clicks reuse the order already fetched.
	 */
	private boolean isPay = true;//控制不要重复下单请求
	/**
	 * Read by handler case 2 to pick the payment route and by onActivityResult to detect the
	 * card-free flow; onClick overwrites it on each click.
	 */
	private int payType = 3;//支付方式 2:mpos，3:余额支付 4:无卡支付
	
	/**
	 * Transaction number returned by the sign-data service and handed to the UnionPay payment
	 * screen.
	 */
	private String tn;//订单流水号
	/**
	 * Keeps its last text between card-free results, so an unrecognised pay_result shows whatever
	 * message was set before.
	 */
	private String msg = "";
	
	/**
	 * refresh() runs after init(), so the balance request starts only after the views it fills
	 * have been looked up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_buy_affirm);
		init();
		refresh();
	}
	
	private void init(){
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_ll = (LinearLayout) findViewById(R.id.cba_content);
		amountUse_tv = (TextView) findViewById(R.id.cba_use_num);
		coinNum_tv = (TextView) findViewById(R.id.cba_coin_num);
		costMoney_tv = (TextView) findViewById(R.id.cba_cost_money);
		saleAccount_tv = (TextView) findViewById(R.id.cba_sale_account);
		saleTime_tv = (TextView) findViewById(R.id.cba_sale_time);
		payByNFC_btn = (Button) findViewById(R.id.cba_nfc_pay_btn);
		payByMPOS_btn = (Button) findViewById(R.id.cba_mpos_pay_btn);
		payByAuth_btn = (Button) findViewById(R.id.cba_nocard_btn);
		payAmountUse_btn = (Button) findViewById(R.id.cba_use_pay_btn);
		
		title_tv.setText("确认信息");
		Intent intent = getIntent();
		// The listing must arrive as a Serializable extra named "info"; without it this line
		// throws and the screen cannot open.
		info = (CoinOpe) intent.getExtras().getSerializable("info");
		
		coinNum_tv.setText(info.getCoinNum());
		costMoney_tv.setText(info.getSaleAmount());
		saleAccount_tv.setText(info.getSaleAccount());
		saleTime_tv.setText(info.getTime());
		
		// The NFC button is wired below but is always disabled, so its click never reaches
		// onClick.
		payByNFC_btn.setEnabled(false);
		
		back_btn.setOnClickListener(this);
		payByNFC_btn.setOnClickListener(this);
		payByMPOS_btn.setOnClickListener(this);
		payByAuth_btn.setOnClickListener(this);
		payAmountUse_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.cba_use_pay_btn:
			payType = 3;
			if(canUsePay()){
				if(isPay){
					isPay = false;
					order();
				}else{
					// Re-sends message 2, which handles the order already stored in the field
					// under the payType just chosen, without calling the server again.
					handler.sendEmptyMessage(2);
				}
			}
			break;
		case R.id.cba_mpos_pay_btn:
			// Without the payment app installed, the user only gets a prompt, and neither payType
			// nor isPay changes.
			boolean	isNewlandPayInstall  =  JudgeApkIsInstall.judge(CoinBuyAffirmActivity.this, "左收右付");
			if(!isNewlandPayInstall){
				ShowHintDialog.showMposApk(this);
			}else{
				payType = 2;
				if(isPay){
					isPay = false;
					order();
				}else{
					handler.sendEmptyMessage(2);
				}
			}
			break;
		case R.id.cba_nocard_btn:
			payType = 4;
			if(isPay){
				isPay = false;
				order();
			}else{
				handler.sendEmptyMessage(2);
			}
			break;
		}
	}
	
	private boolean canUsePay(){
		boolean canPay = false;
		if(info == null || userInfo == null){
			showToast("网络不给力");
		}else{
			// Both values are decimal strings compared as doubles; a listing of "150.00" against a
			// balance of "100.00" is refused. A non-numeric string would throw
			// NumberFormatException here.
			if(Double.parseDouble(info.getSaleAmount()) > Double.parseDouble(userInfo.getAmountUse())){
				showToast("挂牌金额大于可用余额，请换其他支付方式");
			}else{
				canPay = true;
			}
		}
		return canPay;
	}
	
	/**
	 * The message codes are 1 no network, 2 order reply, 3 the 20-second timeout, 4 user info
	 * loaded, 5 MPOS sign data, and 6 card-free transaction number. The result fields are written
	 * on worker threads before the matching message is sent.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				showToast("网络不可用，请检查网络");
				break;
			case 2:
				stopProgressDialog();
				// Removes the pending timeout, so the timeout toast does not appear after a reply
				// that arrived in time.
				removeMessages(3);
				if(order != null){
					if(!TextUtils.isEmpty(order.getMsg())){
						showToast(order.getMsg());
					}else{
						switch(payType){
						case 2:
							getMposSignData();
							break;
						case 3:
							// Balance payment goes through CanusePayActivity with request code
							// 102, which the end of onActivityResult checks to close this screen.
							Intent intent = new Intent(CoinBuyAffirmActivity.this,CanusePayActivity.class);
							intent.putExtra("orderId", order.getOutOrderId());
							intent.putExtra("amountUse", userInfo.getAmountUse());
							intent.putExtra("amountPay", order.getTotalAmount()+"");
							intent.putExtra("from", 3);
							intent.putExtra("pay_type", 1);//发起支付类型
							startActivityForResult(intent, 102);
							break;
						case 4:
							getTn();
							break;
						}				
					}
				}else{
					showToast("网络不给力");
				}
				break;
			case 3:		
				stopProgressDialog();
				showToast("网络不给力");
				break;
			case 4:
				stopProgressDialog();
				removeMessages(3);
				content_ll.setVisibility(View.VISIBLE);
				if(userInfo != null){
					amountUse_tv.setText(userInfo.getAmountUse());
				}
				break;
			// A non-empty message from the server means the request was refused, so the message is
			// shown instead of starting the payment.
			case 5:
				if(!TextUtils.isEmpty(mposPayBean.getMsg())){
					showToast(mposPayBean.getMsg());
				}else{
					PayByMpos pay = new PayByMpos(CoinBuyAffirmActivity.this);
					pay.pay(mposPayBean);
				}
				
				break;
			// The transaction number must be stored in tn before getNoCardPay(), which reads the
			// field.
			case 6:
				if(!TextUtils.isEmpty(mposPayBean.getMsg())){
					showToast(mposPayBean.getMsg());
				}else{
					tn = mposPayBean.getTn();
					getNoCardPay();
				}
				break;
			}
		}
	};
	
	private void order(){
		if(isNetworkConnected(CoinBuyAffirmActivity.this)){
			startProgressDialog();
			// If no reply arrives within 20000 ms, message 3 stops the progress dialog and shows a
			// network error; cases 2 and 4 remove it when a reply comes first.
			handler.sendEmptyMessageDelayed(3, 20000);
			manager.addTask(new Runnable(){
				public void run(){
					Map<String,String> params = new HashMap<String,String>();
					String account = SharedPerferenceUtil.getAccount(CoinBuyAffirmActivity.this);
					params.put("username", account);
					params.put("record_id", info.getRecordId());
					// The signed string holds the same parameters as the map, with the keys in
					// alphabetical order.
					String sign = MyHttpUtil.getMD5("record_id="+ info.getRecordId() + "&username=" + account);
					params.put("sign", sign);
					Log.i("Tag", "username="+account+"&record_id="+info.getRecordId());
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.coin_order_buy_other)), params);
					if(!TextUtils.isEmpty(result)){
						order = JSONParser.getOrderInfo(result);
						handler.sendEmptyMessage(2);
					}else{
						// An empty reply only re-enables ordering. It sends no message, so the
						// progress dialog stays open until the timeout fires.
						isPay = true;
					}
				}
			});
		}else{
			isPay = true;
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Requests signed order data for the MPOS app (pay_type 2) and passes it to message 5. An
	 * empty reply sends nothing.
	 */
	private void getMposSignData(){
		if(isNetworkConnected(CoinBuyAffirmActivity.this)){
			manager.addTask(new Runnable(){
				public void run(){
					Map<String,String> params = new HashMap<String,String>();
					params.put("pay_type", "2");
					params.put("orderid", order.getOutOrderId());
					String sign = MyHttpUtil.getMD5("orderid="+order.getOutOrderId()+"&pay_type="+2);
					params.put("sign", sign);
					// Unlike order(), this URL is used without the R.string.ip prefix.
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
					Log.i("Tag", order.getOutOrderId() + "result="+result);
					if(!TextUtils.isEmpty(result)){
						mposPayBean = JSONParser.getMposPayBean(result);
						Log.i("Tag", result);
						handler.sendEmptyMessage(5);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 with data is treated as a reply from the MPOS payment app, carrying an
		// NLResult under "result".
		if (resultCode == 100 && null != data) {
			NLResult rslt = (NLResult) data.getParcelableExtra("result");
			Log.d("Tag", rslt.toString());
			// Only result code 6000 with data is checked further. The signature over the returned
			// data is verified against the embedded public key before the order status is trusted.
			if (rslt.getResultCode() == 6000) {
				if (null != rslt.getData()) {
					ResultData rdata = rslt.getData();
					Log.d("Tag", rdata.toString());

					// 客户端验签：确保支付信息没有被篡改过
					boolean verifyResult = SignUtils.verifySignData("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB",
							rdata, rslt.getSignData());
					
					if(verifyResult){
						Log.d("Tag", "验签成功");
						if(rdata instanceof com.newland.jsums.paylib.model.OrderInfo){
							Log.d("Tag", "子类");
							com.newland.jsums.paylib.model.OrderInfo orderInfo = (com.newland.jsums.paylib.model.OrderInfo)rdata;
							// Status "1" counts as paid; any other status leaves the screen open
							// with no message.
							if("1".equals(orderInfo.getOrderStatus())){
								showToast("支付成功");
								setResult(RESULT_OK);
								finish();
							}
						}
					}
					else{
						showToast("验签失败");
					}
				}
			}
		}
		
		// Runs for any result while the card-free route is active. payType is changed to 10 before
		// anything else, so a later result is not read as a UnionPay reply again.
		if(payType == 4){
	        Bundle bundle = null;
			payType = 10;
	        if(data == null){
	        	return;
	        }
	        bundle = data.getExtras();
	        // The UnionPay screen reports "success", "fail" or "cancel" under pay_result. Cancel
	        // returns without a dialog.
	        String str = bundle.getString("pay_result");
	        //通知支付结果
	        if(str.equalsIgnoreCase("success")){
	        	msg = "支付成功！";	                
	        }else if(str.equalsIgnoreCase("fail")){
	        	msg = "支付失败！";
	        }else if(str.equalsIgnoreCase("cancel")){
	        	return;
	        }
	        
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("支付结果通知");
	        builder.setMessage(msg);
	        builder.setInverseBackgroundForced(true);
	        builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
	           
	           public void onClick(DialogInterface dialog, int which){
	              dialog.dismiss();
	              if(msg == "支付成功！"){
	            	  setResult(RESULT_OK);
	            	  finish();
	              }
	           }
	       });
	        builder.create().show();
		}
		
		// Request 102 returning RESULT_OK means the balance payment screen finished successfully,
		// so this screen closes too.
		if(resultCode == RESULT_OK && requestCode == 102){
			finish();
		}
	}
	
	/**
	 * Loads the user info to get the available balance that canUsePay() compares against. Message
	 * 4 then shows the content area and the balance.
	 */
	@Override
	public void refresh() {
		startProgressDialog();
		handler.sendEmptyMessageDelayed(3, 20000);
		
		final String account = SharedPerferenceUtil.getAccount(CoinBuyAffirmActivity.this);
		if(isNetworkConnected(CoinBuyAffirmActivity.this)){
			manager.addTask(new Runnable(){
				public void run(){
					Map<String,String> params = new HashMap<String,String>();
					params.put("username", account);
					String sign = MyHttpUtil.getMD5("username="+account);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.user_info)), params);
					if(!TextUtils.isEmpty(result)){
						// An empty reply leaves userInfo null, so canUsePay() refuses balance
						// payment with a network error.
						userInfo = JSONParser.getUserInfo(result);
						handler.sendEmptyMessage(4);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Requests a UnionPay transaction number (pay_type 3) and includes the order description in
	 * both the parameters and the signature.
	 */
	private void getTn(){
		if(isNetworkConnected(CoinBuyAffirmActivity.this)){
			manager.addTask(new Runnable(){
				public void run(){
					Map<String,String> params = new HashMap<String,String>();
					params.put("pay_type", "3");
					params.put("orderid", order.getOutOrderId());
					params.put("order_desc", order.getGoodExplain());
					String sign = MyHttpUtil.getMD5("order_desc="+order.getGoodExplain()+"&orderid="+order.getOutOrderId()+"&pay_type="+3);
					params.put("sign", sign);
					String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
					Log.i("Tag", order.getOutOrderId() + "result="+result + order.getGoodExplain());
					if(!TextUtils.isEmpty(result)){
						mposPayBean = JSONParser.getMposPayBean(result);
						handler.sendEmptyMessage(6);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Starts the UnionPay payment screen with tn and the mode from R.string.m_mode; the outcome
	 * returns through onActivityResult.
	 */
	public void getNoCardPay(){
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, getString(R.string.m_mode));
	}

	/**
	 * Unregisters netStateReceiver, which this class does not declare and uses as a field of the
	 * parent class.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netStateReceiver);
	}
}
