/*
 * Shows the checkout screen for the mall goods passed in by the calling screen, creates the order
 * on the server, loads the user's balances, and lets the user pay with the coin balance (宝贝), the
 * usable balance, both together, a card-free bank payment, or an mpos payment app. Every server
 * call runs as a Runnable on manager's worker threads. It stores its parsed reply in a field
 * (orderInfo, userInfo, mposPayBean), then posts a numbered message to handler, which updates the
 * views on the main thread and stops the progress dialog. order() must have filled orderInfo
 * before any payment path can run, because every path reads its out order id. Balance payments go
 * through a six-character password dialog and then buy(), external payment results come back
 * through onActivityResult, and every successful path ends in paySuccess().
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallBuyAdapter;
import com.renrorio.lhb.model.MallBuyGoodsInfo;
import com.renrorio.lhb.model.MallBuyInfo;
import com.renrorio.lhb.model.MposPayBean;
import com.renrorio.lhb.model.OrderInfo;
import com.renrorio.lhb.model.ResultInfo;
import com.renrorio.lhb.model.UserInfo;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.JudgeApkIsInstall;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.Utility;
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

public class MallGoodsBuyActivity extends StsActivity implements View.OnClickListener {

	/**
	 * One entry per group, each holding its own goods list; both the price estimate and the
	 * order's buy_info string walk every goods item of every group.
	 */
	private List<MallBuyInfo> buyGoodsList;
	private TextView mall_goods_buy_total_price;
	private String account;
	private String addressInfo;
	private LinearLayout mall_goods_buy_coin_layout;
	private LinearLayout mall_goods_buy_avilable_layout;
	private CheckBox mall_goods_buy_use_coin;
	private CheckBox mall_goods_buy_use_avilable;
	/**
	 * Filled on a worker thread by order() and null until that reply arrives; the checkbox
	 * listeners and payment buttons do nothing while it is null. A non-empty getMsg() marks the
	 * order as not payable.
	 */
	private OrderInfo orderInfo;
	private EditText mall_input_password_dialog_et;
	/**
	 * Password typed in creatDialog and read later by the buy() worker thread.
	 */
	private String pwd;
	/**
	 * Reply of both getMposSignData() and getTn(); the message number that follows tells handler
	 * whether to use it as mpos data (3) or as a tn (4).
	 */
	private MposPayBean mposPayBean;
	private UserInfo userInfo;
	private TextView mall_goods_buy_coin;
	private TextView mall_goods_buy_avilable;
	/**
	 * The caller's "from" extra, 0 by default; paySuccess() skips the success broadcast only when
	 * it is 1.
	 */
	private int from;
	private String tn;
	/**
	 * Text for the bank payment result dialog, kept in a field because the dialog's button
	 * listener reads it after onActivityResult has returned.
	 */
	private String msg = "";
	/**
	 * 预估价格
	 */
	private double etimateTotal = 0;

	/**
	 * Order matters here: the goods list must be read before initView() builds the adapter from
	 * it, and the views must exist before order() and getUserInfo() start, because their replies
	 * update those views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_goods_buy);
		
		Intent intent = getIntent();
		addressInfo = intent.getStringExtra("address_info");
		buyGoodsList = (List<MallBuyInfo>) intent.getExtras().getSerializable(
				"goods_list");
		// Sums price times quantity over every item; it is shown only when the server rejects the
		// order. For example, items at 12.5 x 2 and 3.0 x 1 give 28.0.
		for (int i = 0; i < buyGoodsList.size(); i++) {
			List<MallBuyGoodsInfo> lists = buyGoodsList.get(i).getGoodsList();
			for (int j = 0; j < lists.size(); j++) {
				MallBuyGoodsInfo goods = buyGoodsList.get(i).getGoodsList().get(j);
				etimateTotal += goods.getPrice()*goods.getNum();
			}
		}
		from = intent.getIntExtra("from", 0);
		
		// The account name is sent with, and signed into, the order, user info and buy requests.
		account = SharedPerferenceUtil.getAccount(this);
		initView();
		setEvent();
		
		order();
		getUserInfo();
	}

	private void initView() {
	    TextView title = (TextView) findViewById(R.id.title_tv);
	    mall_goods_buy_total_price = (TextView) findViewById(R.id.mall_goods_buy_total_price);
        ListView mall_goods_buy_goods_list = (ListView) findViewById(R.id.mall_goods_buy_goods_list);
        TextView mall_goods_buy_consignee_address = (TextView) findViewById(R.id.mall_goods_buy_consignee_address);
        //宝贝
        mall_goods_buy_coin_layout = (LinearLayout) findViewById(R.id.mall_goods_buy_coin_layout);
        //可用
        mall_goods_buy_avilable_layout = (LinearLayout) findViewById(R.id.mall_goods_buy_avilable_layout);
        mall_goods_buy_coin = (TextView)findViewById(R.id.mall_goods_buy_coin);
        mall_goods_buy_avilable = (TextView)findViewById(R.id.mall_goods_buy_avilable);
        
        mall_goods_buy_use_coin = (CheckBox) findViewById(R.id.mall_goods_buy_use_coin);
        mall_goods_buy_use_avilable = (CheckBox) findViewById(R.id.mall_goods_buy_use_avilable);
	    
	    title.setText("支付");
	    MallBuyAdapter adapter = new MallBuyAdapter(buyGoodsList);
	    mall_goods_buy_goods_list.setAdapter(adapter);
	    // Called after setAdapter so the list already has the children to measure.
	    Utility.setListViewHeightBasedOnChildren(mall_goods_buy_goods_list);
	    
        mall_goods_buy_consignee_address.setText("邮寄地址：" + addressInfo);
	}
	
	private void setEvent() {
	    findViewById(R.id.back_btn).setOnClickListener(this);
	    findViewById(R.id.mall_goods_buy_nocard).setOnClickListener(this);
	    findViewById(R.id.mall_goods_buy_mpost).setOnClickListener(this);
	 // 监听宝贝是否有效
	    mall_goods_buy_use_coin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Picks the payment type when the coin box is ticked: with the usable box also ticked
            // it checks the sum of both balances (type 4), otherwise the coin balance alone (type
            // 2). For example, with coin 30, usable 20 and a total of 45, the coin balance alone
            // falls short, but with both boxes ticked 30 + 20 - 45 >= 0 opens the dialog for type
            // 4.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 勾选且订单和用户信息都已获取
                if (isChecked
                        && orderInfo != null
                        && userInfo != null) {
                    // 当提示信息不为空时，不进行交易，提醒该商品不可用
                    if (!TextUtils.isEmpty(orderInfo.getMsg())) {
                        showToast(orderInfo.getMsg());
                        mall_goods_buy_use_coin.setChecked(false);
                    } else {
                        if (mall_goods_buy_use_avilable.isChecked()) {
                            if (Double.parseDouble(userInfo.getAmountUse()) + Double.parseDouble(userInfo.getAmountBaobi()) - orderInfo.getTotalAmount() >= 0) {
                                creatDialog("4");
                            } else {
                                showToast("金额不够支付该商品，请换其他方式支付");
                                mall_goods_buy_use_coin.setChecked(false);
                                mall_goods_buy_use_avilable.setChecked(false);
                            }
                        } else {
                            // 监听钱是否够
                            if (Double.parseDouble(userInfo.getAmountBaobi()) - orderInfo.getTotalAmount() >= 0) {
                                creatDialog("2");
                            } else {
                                // 可用余额不可选时，无法组合支付
                                if (mall_goods_buy_avilable_layout.getVisibility() == View.GONE) {
                                    showToast("金额不够支付该商品，请换其他方式支付");
                                    mall_goods_buy_use_coin.setChecked(false);
                                }
                            }

                        }
                    }
                } else {
                    // Unticking, or ticking before both replies have arrived, lands here;
                    // setChecked(false) on a box that is already unticked does not fire the
                    // listener again, so this cannot loop.
                    mall_goods_buy_use_coin.setChecked(false);
                }
            }
        });
	    // 监听可用是否有效
        mall_goods_buy_use_avilable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Mirror of the coin listener for the usable balance: type 1 when the usable balance
            // alone covers the total, and type 4 when both boxes are ticked and their sum covers
            // it.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 勾选且订单和用户信息都已获取
                if (isChecked 
                        && orderInfo != null
                        && userInfo != null) {
                    // 当提示信息不为空时，不进行交易，提醒该商品不可用
                    if (!TextUtils.isEmpty(orderInfo.getMsg())) {
                        showToast(orderInfo.getMsg());
                        mall_goods_buy_use_avilable.setChecked(false);
                    } else {
                        // 先判断另一个是否选择，如果选择则直接判断宝贝和可用余额是否够
                        if (mall_goods_buy_use_coin.isChecked()) {
                            if (Double.parseDouble(userInfo.getAmountUse()) + Double.parseDouble(userInfo.getAmountBaobi()) - orderInfo.getTotalAmount() >= 0) {
                                creatDialog("4");
                            } else {
                                showToast("金额不够支付该商品，请换其他方式支付");
                                mall_goods_buy_use_coin.setChecked(false);
                                mall_goods_buy_use_avilable.setChecked(false);
                            }
                        } else {
                            // 监听钱是否够
                            if (Double.parseDouble(userInfo.getAmountUse()) - orderInfo.getTotalAmount() >= 0) {
                                creatDialog("1");
                            } else {
                                // 宝贝余额不可选时，无法组合支付
                                if (mall_goods_buy_coin_layout.getVisibility() == View.GONE) {
                                    showToast("金额不够支付该商品，请换其他方式支付");
                                    mall_goods_buy_use_avilable.setChecked(false);
                                }
                            }

                        }
                    }
                } else {
                    mall_goods_buy_use_avilable.setChecked(false);
                }

            }
        });
	}

	/**
	 * Runs on the main thread and is the only place the views change after a request. The codes
	 * are 100 for no network, 101 for the 20-second timeout, 1 for the order reply, 2 for the user
	 * info reply, 3 for mpos data, 4 for tn data and 5 for the buy result.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:showToast("网络不给力");
				break;
			case 1:
			    // Removes every pending 101, so whichever of the order and user info replies
			    // arrives first cancels both timeouts.
			    removeMessages(101);
			    // A rejected order shows the locally computed estimate instead of the server
			    // total.
			    if(TextUtils.isEmpty(orderInfo.getMsg())){
			        mall_goods_buy_total_price.setText("总价：" + orderInfo.getTotalAmount() + "元");
			    }else{
			    	showToast(orderInfo.getMsg());
			    	mall_goods_buy_total_price.setText("总价：" + etimateTotal + "元");
			    }
				break;
			case 2:
			    removeMessages(101);
			    if (userInfo != null) {
                    mall_goods_buy_coin.setText("宝贝余额：" + userInfo.getAmountBaobi() + "元");
                    mall_goods_buy_avilable.setText("可用余额：" + userInfo.getAmountUse() + "元");
                    // 余额为0时隐藏对应的选项
                    if (Double.parseDouble(userInfo.getAmountBaobi()) == 0) {
                        mall_goods_buy_coin_layout.setVisibility(View.GONE);
                    }
                    if (Double.parseDouble(userInfo.getAmountUse()) == 0) {
                        mall_goods_buy_avilable_layout.setVisibility(View.GONE);
                    }
                }
				break;
			case 3:
			    if(!TextUtils.isEmpty(mposPayBean.getMsg())){
                    showToast(mposPayBean.getMsg());
                }else{
                    // The bean carries the signed order data the mpos app needs.
                    PayByMpos pay = new PayByMpos(MallGoodsBuyActivity.this);
                    pay.pay(mposPayBean);
                }
	            
				break;
			case 4:
			    if(!TextUtils.isEmpty(mposPayBean.getMsg())){
                    showToast(mposPayBean.getMsg());
                }else{
                    // The tn is kept in a field for getNoCardPay().
                    tn = mposPayBean.getTn();
                    getNoCardPay();
                }
				break;
			case 5:
			    ResultInfo info = (ResultInfo) msg.obj;
			    if(!TextUtils.isEmpty(info.getMsg())){
	                showToast(info.getMsg());
	            }
			    // Code 0 means success; any other code unticks both boxes, so ticking again reruns
			    // the balance checks and the password dialog.
			    if(info.getCode() == 0){
			        paySuccess();
			    }else{
			    	mall_goods_buy_use_coin.setChecked(false);
			    	mall_goods_buy_use_avilable.setChecked(false);
			    }
				
			    break;
			}
			// Runs after every message, including 100 and 101, so a missing network or a timeout
			// also hides the spinner.
			stopProgressDialog();
		}

	};
	
	private void order(){
	    if(isNetworkConnected(this)){
	        startProgressDialog();
	        // The timeout is posted first; if the reply is empty no message 1 is sent, and 101
	        // fires after 20 seconds.
	        handler.sendEmptyMessageDelayed(101, 20000L);
	        manager.addTask(new Runnable() {
	            
	            @Override
	            public void run() {
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("username", account);
	                params.put("exp_info", addressInfo);
	                // Each item adds id^num^buyInfo|, so an item with id 7 and num 2 gives "7^2^",
	                // then its buy info and "|". The last "|" is removed below, so the list must
	                // hold at least one item, because deleteCharAt(-1) throws on an empty buffer.
	                StringBuffer buyInfo = new StringBuffer();
	                for(int i = 0; i < buyGoodsList.size(); i++){
	                    List<MallBuyGoodsInfo> list = buyGoodsList.get(i).getGoodsList();
	                    for(int j = 0; j < list.size(); j++){
	                        buyInfo.append(list.get(j).getId() + "^" + list.get(j).getNum() + "^");
	                        buyInfo.append(list.get(j).getBuyInfo() + "|");
	                    }
	                }
	                buyInfo.deleteCharAt(buyInfo.length() - 1);
	                Log.i("Tag", buyInfo.toString());
	                params.put("buy_info", buyInfo.toString());
	                // The sign hashes the same values as key=value pairs joined by &, with the
	                // keys in alphabetical order; the other requests build their sign the same
	                // way.
	                String sign = MyHttpUtil.getMD5("buy_info=" + buyInfo.toString() + "&exp_info=" + addressInfo + "&username=" + account);
	                params.put("sign", sign);
	                String result = MyHttpUtil.doPost(getString(R.string.ip).concat(
	                        getString(R.string.url_mall_order)), params);
	                Log.i("Tag", "order=" + result);
	                if (!TextUtils.isEmpty(result)) {
	                    // Assigned on the worker thread; handler reads it only after message 1.
	                    orderInfo = JSONParser.getOrderInfo(result);
	                    handler.sendEmptyMessage(1);
	                }
	            }
	        });
	    }else{
	        handler.sendEmptyMessage(100);
	    }
	}
	
	/**
     * 获取个人信息
     */
    public void getUserInfo() {
        // Like order(), it shows the spinner and posts its own 20-second timeout; message 2 then
        // fills the balance labels and hides any zero balance.
        if (isNetworkConnected(this)) {
            startProgressDialog();
            handler.sendEmptyMessageDelayed(101, 20000L);
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", account);
                    String sign = MyHttpUtil.getMD5("username=" + account);
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(getString(R.string.ip)
                            + getString(R.string.user_info), params);
                    if (!TextUtils.isEmpty(result)) {
                        Log.i("Tag", "userinfo=" + result);
                        userInfo = JSONParser.getUserInfo(result);
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(100);
        }
    }
	
	/**
     * 获取mpos的签名数据
     */
    private void getMposSignData() {
        // Starts no spinner and no timeout, and an empty reply sends no message at all.
        if (isNetworkConnected(this)) {
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pay_type", "2");
                    // Reads orderInfo on the worker thread; onClick reaches this method only after
                    // checking that orderInfo is non-null.
                    params.put("orderid", orderInfo.getOutOrderId());
                    String sign = MyHttpUtil.getMD5("orderid=" + orderInfo.getOutOrderId() + "&pay_type=" + 2);
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(
                            getString(R.string.get_sign_data), params);
                    Log.i("Tag", orderInfo.getOutOrderId() + "result="
                            + result);
                    if (!TextUtils.isEmpty(result)) {
                        mposPayBean = JSONParser.getMposPayBean(result);
                        Log.i("Tag", result);
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(100);
        }
    }
	
    /**
     * Same endpoint as getMposSignData(), but with pay_type 3 and the goods description; message 4
     * then stores the tn and starts the bank payment.
     */
    private void getTn() {
        if (isNetworkConnected(this)) {
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pay_type", "3");
                    params.put("orderid", orderInfo.getOutOrderId());
                    params.put("order_desc", orderInfo.getGoodExplain());
                    String sign = MyHttpUtil.getMD5("order_desc=" + orderInfo.getGoodExplain() + "&orderid="
                            + orderInfo.getOutOrderId() + "&pay_type=" + 3);
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(
                            getString(R.string.get_sign_data), params);
                    if (!TextUtils.isEmpty(result)) {
                        mposPayBean = JSONParser.getMposPayBean(result);
                        handler.sendEmptyMessage(4);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(100);
        }
    }
    
    /**
     * 消费
     */
    private void buy(final String type) {
        // type is the balance choice from the checkbox listeners: 1 for usable, 2 for coin, 4 for
        // both. The password from the dialog is sent with it and included in the sign.
        if (isNetworkConnected(this)) {
            startProgressDialog();
            handler.sendEmptyMessageDelayed(101, 20000L);
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", account);
                    params.put("orderid", orderInfo.getOutOrderId());
                    params.put("pay_pwd", pwd);
                    params.put("pay_type", type);
                    String sign = MyHttpUtil.getMD5("orderid=" + orderInfo.getOutOrderId() + "&pay_pwd=" + pwd + "&pay_type=" + type + "&username=" + account);
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(
                            getString(R.string.ip)
                                    + getString(R.string.url_mall_buy), params);
                    if (!TextUtils.isEmpty(result)) {
                        ResultInfo info = JSONParser.getResult(result);
                        // The parsed result travels in msg.obj, so handler case 5 reads it without
                        // a shared field.
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }

                }
            });
        } else {
            handler.sendEmptyMessage(100);
        }

    }
	
	/**
	 * Starts the payment activity with the tn from getTn(); its outcome is handled by the non-100
	 * branch of onActivityResult.
	 */
	public void getNoCardPay() {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
				tn, getString(R.string.m_mode));
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mall_goods_buy_nocard:
            if(orderInfo == null){
                break;
            }
            if(!TextUtils.isEmpty(orderInfo.getMsg())){
                showToast(orderInfo.getMsg());
            }else{
                // Both balance choices are cleared, so only this payment route stays in progress.
                if(mall_goods_buy_use_coin.isChecked()){
                    mall_goods_buy_use_coin.setChecked(false);
                }
                if(mall_goods_buy_use_avilable.isChecked()){
                    mall_goods_buy_use_avilable.setChecked(false);
                }
                getTn();
            }
            break;
        case R.id.mall_goods_buy_mpost:
            // When judge returns false, the install hint is shown and no order check runs.
            if(!JudgeApkIsInstall.judge(this, "左收右付")){
                ShowHintDialog.showMposApk(this);
            }else{
                if(orderInfo == null){
                    break;
                }
                if(!TextUtils.isEmpty(orderInfo.getMsg())){
                    showToast(orderInfo.getMsg());
                }else{
                    if(mall_goods_buy_use_coin.isChecked()){
                        mall_goods_buy_use_coin.setChecked(false);
                    }
                    if(mall_goods_buy_use_avilable.isChecked()){
                        mall_goods_buy_use_avilable.setChecked(false);
                    }
                    getMposSignData();
                }
            }
            break;
        case R.id.back_btn:
            finish();
            break;
        }

    }
    
    /**
     * Result code 100 carries the mpos app's NLResult; any other code is read as the bank payment
     * result, with a pay_result extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 100){
            if(data!=null){
                NLResult rslt=(NLResult)data.getParcelableExtra("result");
                Log.d("Tag", rslt.toString());
                // Only result code 6000 with data is handled. The data must pass signature
                // verification against the embedded key and be an order info whose status is "1"
                // before paySuccess() runs; a failed verification is the only outcome here that
                // shows a message.
                if(rslt.getResultCode()==6000 && rslt.getData() != null){
                    ResultData rdata=rslt.getData();
                    Log.d("Tag", rdata.toString());
                    if(SignUtils.verifySignData("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB", rdata, rslt.getSignData())){
                        Log.d("Tag", "验签成功");
                        if(rdata instanceof com.newland.jsums.paylib.model.OrderInfo){
                            Log.d("Tag", "子类");
                            com.newland.jsums.paylib.model.OrderInfo payRlst=((com.newland.jsums.paylib.model.OrderInfo)rdata);
                            if("1".equals(payRlst.getOrderStatus())){
                                showToast("支付成功");
                                paySuccess();
                            }
                        }
                    }else{
                        showToast("验签失败");
                    }
                }
            }
        }else{
            if(data != null){
                // success and fail set the message, cancel returns without a dialog, and any other
                // value keeps the previous msg text.
                String payResult = data.getExtras().getString("pay_result");
                if (payResult.equalsIgnoreCase("success")) {
                    msg = "支付成功！";
                } else if (payResult.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付结果通知");
                builder.setMessage(msg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // Only the success text leads on to paySuccess(); a failure just
                                // closes the dialog.
                                if(msg == "支付成功！"){
                                    paySuccess();
                                }
                            }
                        });
                builder.create().show();
            }
        }
    }
	
    

	/**
	 * Asks for the payment password before buy(type) runs. The dialog cannot be cancelled by back
	 * or outside taps, so it ends only through its two buttons.
	 */
	public void creatDialog(final String type) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.mall_input_password_dialog,
				(ViewGroup) findViewById(R.id.mall_input_password_dialg));
		mall_input_password_dialog_et = (EditText) layout
				.findViewById(R.id.mall_input_password_dialog_et);
		// DialerKeyListener limits the input to dialer characters.
		mall_input_password_dialog_et.setKeyListener(DialerKeyListener
				.getInstance());
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setView(layout);
		builder.setCancelable(false);
		// 设置按钮点击事件
		layout.findViewById(R.id.mall_input_password_dialog_confirm)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pwd = mall_input_password_dialog_et.getText()
								.toString();
						// Only a six-character entry goes on; anything else leaves the dialog open
						// without a message.
						if (!TextUtils.isEmpty(pwd) && pwd.length() == 6) {
						    buy(type);
							builder.cancel();
						}
					}
				});
		layout.findViewById(R.id.mall_input_password_dialog_cancle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					    // Cancel unticks both boxes, so ticking again reruns the checks and
					    // reopens this dialog.
					    mall_goods_buy_use_coin.setChecked(false);
					    mall_goods_buy_use_avilable.setChecked(false);
						builder.cancel();
					}
				});
		builder.show();
	}
	
	/**
	 * Both branches return RESULT_OK and close the screen; only when from is not 1 is the
	 * "pay_success" broadcast also sent.
	 */
	private void paySuccess(){
	    if(from == 1){
	        setResult(Activity.RESULT_OK);
	        finish();
	    }else{
	        Intent intent = new Intent("pay_success");
	        sendBroadcast(intent);
	        setResult(Activity.RESULT_OK);
	        finish();
	    }
	}
}
