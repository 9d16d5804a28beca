/*
 * Shows the user's masked account, available balance, amount due and a delivery address, and turns
 * a tap on one of three pay buttons into a server-side order followed by the chosen payment.
 * Loading and ordering run as Runnables on the inherited task manager. Each Runnable stores its
 * parsed result in a field and posts a numbered message to handler, which updates the views or
 * starts the next step on the main thread. A pay tap calls order(), and message 4 routes by
 * payType to the balance-pay screen, the mpos sign request (message 5) or the UnionPay tn request
 * (message 6). Results from the address pickers, the balance screen, the mpos plugin and the
 * UnionPay plugin all arrive in onActivityResult, with isOrder and payType tying each tap to one
 * order and one result.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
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
 * 上传铂金界面
 */
public class UploadBojinActivity extends NeedRefreshStsActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    //父布局
    private LinearLayout content_ll;
    private ImageView rigtMenu;
    private Button payCanuse_btn, payPos_btn, nocard_btn;
    private List<AddressInfo> list;
    private HeijinAccountBean accountInfo;
    private OrderInfo order;
    private TextView account_tv, canuseAmount_tv, payAmount_tv, consigneeName_tv, consigneePhone_tv, consigneeCode_tv,
            consigneeAddress_tv, editAddress_tv, otherAddress_tv;
    private LinearLayout haveAddress_ll, notHaveAddress_ll;
    //支付方式 1代表可用金额 2代表mpos支付 3代表银联无卡
    private int payType;
    private MposPayBean mposPayBean;
    /**
     * True from the moment order() starts a request until message 4 has been handled or the
     * request fails. While it is true, a pay tap re-posts message 4 instead of creating another
     * order, and message 4 then acts on whatever order is currently stored.
     */
    private boolean isOrder;
    private View layout;
    /**
     * Text of the UnionPay result dialog, kept in a field so the dialog's button listener can read
     * it after onActivityResult returns; a result that is neither success nor fail leaves it
     * unchanged.
     */
    private String msg = "";
    /**
     * Transaction number taken from the sign-data response for pay type 3 and handed to the
     * UnionPay plugin by getNoCardPay.
     */
    private String tn;
    private String account;//登录用户名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload_bojin);
        // Read before init(), which masks it for display, and before the loaders, which send it as
        // the username parameter.
        account = SharedPerferenceUtil.getAccount(this);
        // The entry prompt is shown before the views are bound; its No button closes this screen.
        creatDialog();
        init();
        // Message 2 or 3 stops the spinner; getAccountInfo posts 2 after every request it makes,
        // whether or not the response is empty.
        startProgressDialog();
        getAddress();
        getAccountInfo();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title_tv);
        rigtMenu = (ImageView) findViewById(R.id.rightMenu_btn);
        rigtMenu.setVisibility(View.VISIBLE);
        rigtMenu.setImageResource(R.drawable.shenjiheijin_btn_heip);
        content_ll = (LinearLayout) findViewById(R.id.upload_bojin_content);
        account_tv = (TextView) findViewById(R.id.upload_bojin_account);
        canuseAmount_tv = (TextView) findViewById(R.id.upload_bojin_canuse_amount);
        payAmount_tv = (TextView) findViewById(R.id.upload_bojin_pay_amount);
        haveAddress_ll = (LinearLayout) findViewById(R.id.upload_bojin_have_address_ll);
        notHaveAddress_ll = (LinearLayout) findViewById(R.id.upload_bojin_nothave_address_ll);
        editAddress_tv = (TextView) findViewById(R.id.upload_bojin_edit_address_tv);
        consigneeName_tv = (TextView) findViewById(R.id.upload_bojin_consignee_name_tv);
        consigneePhone_tv = (TextView) findViewById(R.id.upload_bojin_consignee_phone_tv);
        consigneeCode_tv = (TextView) findViewById(R.id.upload_bojin_consignee_code_tv);
        consigneeAddress_tv = (TextView) findViewById(R.id.upload_bojin_consignee_address_tv);
        otherAddress_tv = (TextView) findViewById(R.id.upload_bojin_other_address_tv);
        payCanuse_btn = (Button) findViewById(R.id.upload_bojin_pay_canuse);
        payPos_btn = (Button) findViewById(R.id.upload_bojin_pay_pos);
        nocard_btn = (Button) findViewById(R.id.upload_bojin_nocard);
        back.setOnClickListener(this);
        rigtMenu.setOnClickListener(this);
        editAddress_tv.setOnClickListener(this);
        otherAddress_tv.setOnClickListener(this);
        payCanuse_btn.setOnClickListener(this);
        payPos_btn.setOnClickListener(this);
        nocard_btn.setOnClickListener(this);
        title.setText(getString(R.string.upload_bojin_title));
        // Masks the four characters at positions 3 to 6 by replacing their first occurrence, e.g.
        // 13812345678 gives old 1234 and shows 138****5678; substring needs account to have at
        // least seven characters.
        String old = account.substring(3, 7);
        account_tv.setText(account.replaceFirst(old, "****"));
    }

    //加载收货地址
    private void getAddress() {
        // Without a connection nothing is posted here; getAccountInfo reports the missing network
        // through message 1.
        if (isNetworkConnected(this)) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", account);
                    // The sign is the MD5 of the parameters written as key=value pairs joined by &
                    // in ascending key order, here only username.
                    String sign = MyHttpUtil.getMD5("username=" + account);
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.list_address)), params);
                    // Message 3 is only posted for a non-empty response, so a failed request
                    // leaves the address sections as the layout set them.
                    if (!TextUtils.isEmpty(result)) {
                        list = JSONParser.getAddress(result);
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
    }

    //加载账户信息
    private void getAccountInfo() {
        if (isNetworkConnected(this)) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", account);
                    String sign = MyHttpUtil.getMD5("username=" + account);
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.bojin_index)), params);
                    if (!TextUtils.isEmpty(result)) {
                        accountInfo = JSONParser.getHeijinAccountInfo(result);
                    }
                    // Posted even for an empty response so the progress dialog closes once the
                    // request has returned; the views are filled only if accountInfo parsed to
                    // non-null.
                    handler.sendEmptyMessage(2);
                }
            });
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Created during activity construction on the main thread, so messages posted from the worker
     * Runnables are handled there, where views may be touched. Codes: 1 no network, 2 account
     * info, 3 addresses, 4 order created, 5 mpos sign data, 6 UnionPay tn.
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
                    if (accountInfo != null) {
                        // Both values are shown as the server's strings; the balance-pay check in
                        // onClick parses the same strings as doubles.
                        canuseAmount_tv.setText(accountInfo.getAmountUse());
                        payAmount_tv.setText(accountInfo.getUploadAmount());
                        content_ll.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    stopProgressDialog();
                    // Only the first address in the list is shown; with no address the empty-state
                    // section with the edit link appears instead.
                    if (list != null && list.size() > 0) {
                        AddressInfo info = list.get(0);
                        haveAddress_ll.setVisibility(View.VISIBLE);
                        notHaveAddress_ll.setVisibility(View.GONE);
                        consigneeName_tv.setText(info.getName());
                        consigneePhone_tv.setText(info.getMobile());
                        consigneeCode_tv.setText(info.getZip());
                        consigneeAddress_tv.setText(info.getAddress());
                    } else {
                        haveAddress_ll.setVisibility(View.GONE);
                        notHaveAddress_ll.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // order is null until the first order response is parsed, so a tap that
                    // re-posts 4 before then does nothing.
                    if (order != null) {
                        // A non-empty msg is treated as a server-side error: it is shown and
                        // payment is skipped, and isOrder stays true because the break comes
                        // before it is cleared.
                        if (!TextUtils.isEmpty(order.getMsg())) {
                            showToast(order.getMsg());
                            break;
                        }
                        switch (payType) {
                            case 1:
                                Intent intent = new Intent(UploadBojinActivity.this, BojinCanusePayActivity.class);
                                intent.putExtra("orderId", order.getOutOrderId());
                                // The balance screen gets the available amount as loaded and the
                                // order total; its result arrives as request 102.
                                intent.putExtra("amountUse", accountInfo.getAmountUse());
                                intent.putExtra("amountPay", order.getTotalAmount() + "");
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
                        // Cleared after dispatch, so the next pay tap after this one asks the
                        // server for a fresh order.
                        isOrder = false;
                    }
                    break;
                case 5:
                    // Message 5 is only posted after getMposSignData has assigned mposPayBean from
                    // a non-empty response.
                    if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
                        showToast(mposPayBean.getMsg());
                        break;
                    }
                    PayByMpos pay = new PayByMpos(UploadBojinActivity.this);
                    // The outcome of the mpos payment is handled in onActivityResult under result
                    // code 100.
                    pay.pay(mposPayBean);
                    break;
                case 6:
                    if (!TextUtils.isEmpty(mposPayBean.getMsg())) {
                        showToast(mposPayBean.getMsg());
                        break;
                    }
                    // Pay type 3 reuses MposPayBean for the UnionPay response; its tn is stored in
                    // the field before getNoCardPay reads it.
                    tn = mposPayBean.getTn();
                    getNoCardPay();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One Intent serves all cases; only the cases that call setClass use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rightMenu_btn:
                intent.setClass(this, BojinHelpActivity.class);
                // The help screen opens only after account info has loaded, because it passes the
                // minimum time from it; otherwise the tap is ignored.
                if (accountInfo != null) {
                    intent.putExtra("time", accountInfo.getMinTime());
                    startActivity(intent);
                }
                break;
            case R.id.upload_bojin_edit_address_tv:
                intent.setClass(this, WriteMailAddress.class);
                intent.putExtra("from", 0);
                // Request 101 marks a newly written address; onActivityResult then also switches
                // the layout to the have-address section.
                startActivityForResult(intent, 101);
                break;
            case R.id.upload_bojin_other_address_tv:
                intent.setClass(this, AddressManageActivity.class);
                intent.putExtra("from", 1);
                // Request 100 picks an existing address; on return only the text fields are
                // replaced.
                startActivityForResult(intent, 100);
                break;
            case R.id.upload_bojin_pay_canuse:
                payType = 1;
                Log.i("Tag", "pay_canuse");
                // Pays from balance only when the amount due does not exceed the available amount,
                // e.g. due 100.00 with 80.50 available shows the toast and creates no order;
                // accountInfo must already be loaded.
                if (Double.parseDouble(accountInfo.getUploadAmount()) > Double.parseDouble(accountInfo.getAmountUse())) {
                    showToast("支付金额大于可用余额，请使用其他支付方式");
                    break;
                }
                // All three pay buttons share this isOrder guard.
                if (!isOrder) {
                    order();
                } else {
                    handler.sendEmptyMessage(4);
                }
                break;
            case R.id.upload_bojin_pay_pos:
                // initPos only shows a dialog and returns, so the second check right after it runs
                // before any install can finish; the user pays on a later tap once the plugin is
                // present.
                if (!JudgeApkIsInstall.judge(this, "左收右付")) {
                    initPos();
                }
                if (JudgeApkIsInstall.judge(this, "左收右付")) {
                    payType = 2;
                    if (!isOrder) {
                        order();
                        Log.i("Tag", "pay_pos");
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }
                break;
            case R.id.upload_bojin_nocard:
                payType = 3;
                if (!isOrder) {
                    order();
                } else {
                    handler.sendEmptyMessage(4);
                }
                break;
        }
    }

    //初始化左收右付控件
    private void initPos() {
        AlertDialog.Builder m = new AlertDialog.Builder(this);
        m.setTitle("提示");
        m.setMessage("完成支付需要安装mpos支付控件，是否安装？");
        m.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The installer is pointed at Constant.ZZYF_PATH, so the copy step must have
                // written the plugin package there before the install intent starts.
                InstalApkFromAsset.copy(UploadBojinActivity.this, 0);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The Android package MIME type makes the system package installer handle the
                // file.
                intent.setDataAndType(Uri.fromFile(new File(Constant.ZZYF_PATH)), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        });
        m.setNegativeButton("否", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        m.show();
    }

    //生成订单支付内容
    private void order() {
        // The name view serves as the test for whether an address is set; it is filled either by
        // message 3 or by an address-picker result.
        String name = consigneeName_tv.getText().toString();
        final String expInfo;
        if (!TextUtils.isEmpty(name)) {
            String mobile = consigneePhone_tv.getText().toString();
            String address = consigneeAddress_tv.getText().toString();
            String code = consigneeCode_tv.getText().toString();
            // Delivery info is joined with "|", e.g. name A, mobile 13800000000, address Road 1,
            // code 100000 gives A|13800000000|Road 1|100000.
            expInfo = name + "|" + mobile + "|" + address + "|" + code;
            // Set before the request starts so a second tap cannot start a parallel order; every
            // failure path below resets it.
            isOrder = true;
            if (isNetworkConnected(this)) {
                manager.addTask(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("username", account);
                        params.put("amount", accountInfo.getUploadAmount());
                        params.put("exp_info", expInfo);
                        // Signed over amount, exp_info and username in ascending key order, using
                        // the same amount string that is sent as the amount parameter.
                        String sign = MyHttpUtil.getMD5("amount=" + accountInfo.getUploadAmount() + "&exp_info=" + expInfo + "&username=" + account);
                        params.put("sign", sign);
                        String result = MyHttpUtil.doPost(getString(R.string.ip).concat(getString(R.string.bojin_upload_order)), params);
                        if (!TextUtils.isEmpty(result)) {
                            Log.i("Tag", result);
                            order = JSONParser.getOrderInfo(result);
                            // order is assigned on the worker thread before message 4 is posted,
                            // so the handler reads the parsed value.
                            handler.sendEmptyMessage(4);
                        } else {
                            // An empty response resets the guard silently; no message is posted
                            // and no toast appears.
                            isOrder = false;
                        }
                    }
                });
            } else {
                isOrder = false;
                handler.sendEmptyMessage(1);
            }
        } else {
            showToast("请填写邮寄地址");
            isOrder = false;
        }
    }

    //获取mpos支付签名数据-左右
    private void getMposSignData() {
        if (isNetworkConnected(this)) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    // pay_type 2 asks the sign-data service for mpos data for the order created by
                    // order(); the URL comes whole from get_sign_data, without the ip prefix used
                    // by the other requests.
                    params.put("pay_type", "2");
                    params.put("orderid", order.getOutOrderId());
                    // The same signing rule applies: orderid comes before pay_type in key order.
                    String sign = MyHttpUtil.getMD5("orderid=" + order.getOutOrderId() + "&pay_type=2");
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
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

    //获取mpos支付签名数据-银联
    private void getTn() {
        if (isNetworkConnected(this)) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    // pay_type 3 requests the UnionPay transaction number; order_desc carries the
                    // order's goods description.
                    params.put("pay_type", "3");
                    params.put("orderid", order.getOutOrderId());
                    params.put("order_desc", order.getGoodExplain());
                    // Key order here is order_desc, orderid, pay_type, since '_' sorts before 'i'.
                    String sign = MyHttpUtil.getMD5("order_desc=" + order.getGoodExplain() + "&orderid=" + order.getOutOrderId() + "&pay_type=3");
                    params.put("sign", sign);
                    String result = MyHttpUtil.doPost(getString(R.string.get_sign_data), params);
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
     * Starts the UnionPay plugin with the tn from message 6 and the mode from the m_mode string;
     * onActivityResult reads the outcome from the pay_result extra while payType is 3.
     */
    public void getNoCardPay() {
        String mode = getString(R.string.m_mode);
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning screen clears the guard, so the next pay tap creates a new order.
        isOrder = false;
        if (resultCode == Activity.RESULT_OK) {
            AddressInfo newAddress;
            switch (requestCode) {
                // Request 100 comes from AddressManageActivity; the address arrives as a
                // Serializable AddressInfo under "address".
                case 100:
                    newAddress = (AddressInfo) data.getExtras().getSerializable("address");
                    consigneeName_tv.setText(newAddress.getName());
                    consigneePhone_tv.setText(newAddress.getMobile());
                    consigneeCode_tv.setText(newAddress.getZip());
                    consigneeAddress_tv.setText(newAddress.getAddress());
                    break;
                // A newly written address may replace the empty state, so the have-address section
                // is made visible here as well.
                case 101:
                    AddressInfo info = (AddressInfo) data.getExtras().getSerializable("address");
                    haveAddress_ll.setVisibility(View.VISIBLE);
                    notHaveAddress_ll.setVisibility(View.GONE);
                    consigneeName_tv.setText(info.getName());
                    consigneePhone_tv.setText(info.getMobile());
                    consigneeCode_tv.setText(info.getZip());
                    consigneeAddress_tv.setText(info.getAddress());
                    break;
                case 102:
                    // Request 102 returns from balance payment; RESULT_OK there closes this screen
                    // too.
                    finish();
                    break;
            }
        }
        //左收右付
        if (resultCode == 100 && data != null) {
            // Result code 100, not a request code, marks an mpos plugin result, which arrives as
            // an NLResult under "result".
            NLResult rslt = (NLResult) data.getParcelableExtra("result");
            Log.d("Tag", rslt.toString());
            // Only code 6000 with data present is checked further; other codes are ignored without
            // a message.
            if (rslt.getResultCode() == 6000 && rslt.getData() != null) {
                ResultData rdata = rslt.getData();
                Log.d("Tag", rdata.toString());
                // The returned data and its signature are checked by SignUtils against the
                // embedded key, and payment is accepted only when this passes.
                boolean vr = SignUtils
                        .verifySignData(
                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvJEr79xZS8YmH/XCMT0MmRu9H6MPPJjpLdDI8VBKY9mwcWIKgcqpkeWgFTHRrfkb8vc63gHOYLR6vs79HMrefYY3ROmjAkxbr3ajPmP/nRIQh4FSFNic1PVmP67qVXaGC0NRVkkaeRxDpa7r6Sv6qFu078uJ7pAfdZq7O5WyvMQIDAQAB",
                                rdata,
                                rslt.getSignData());
                if (vr) {
                    Log.d("Tag", "验签成功");
                    if (rdata instanceof com.newland.jsums.paylib.model.OrderInfo) {
                        Log.d("Tag", "子类");
                        // Success requires the data to be the plugin's OrderInfo, not the app's
                        // OrderInfo model, with status "1"; then RESULT_OK goes back to the caller
                        // and the screen closes.
                        if ("1".equals(((com.newland.jsums.paylib.model.OrderInfo) rdata).getOrderStatus())) {
                            showToast("支付成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    showToast("验签失败");
                }
            }
        }
        //无卡
        if (payType == 3) {
            // Setting payType to 10 makes this block run once per UnionPay payment, since later
            // results no longer match 3.
            payType = 10;
            // A missing data Intent or pay_result extra ends here with no dialog.
            if (data != null && data.getStringExtra("pay_result") != null) {
                String payResult = data.getStringExtra("pay_result");
                if (payResult.equalsIgnoreCase("success")) {
                    msg = "支付成功！";
                } else if (payResult.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    // Cancel shows nothing; the user stays on this screen and can tap again.
                    return;
                }

                // The dialog reports the outcome stored in msg; for a pay_result other than
                // success, fail or cancel, msg keeps its earlier value.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付结果通知");
                builder.setMessage(msg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the success outcome sets RESULT_OK and closes the screen; after a
                        // failure the user stays here to retry.
                        if (msg == "支付成功！") {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });

                builder.create().show();
            }
        }
    }

    //创建提示对话框
    public void creatDialog() {
        // The layout from upload_bojin_dialog is wrapped in a non-cancelable AlertDialog, so back
        // cannot dismiss it and one of the two buttons must be pressed.
        LayoutInflater inflater = getLayoutInflater();
        layout = inflater.inflate(R.layout.upload_bojin_dialog, (ViewGroup) findViewById(R.id.bojin_dialog));
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setView(layout);
        builder.setCancelable(false);
        View yes = layout.findViewById(R.id.bojin_dialog_yes_btn);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes only closes the prompt and leaves this screen open.
                builder.cancel();
            }
        });
        View no = layout.findViewById(R.id.bojin_dialog_no_btn);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No closes the prompt and then this screen.
                builder.cancel();
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void refresh() {
        // Reloads the same data as onCreate, with the spinner, but without showing the entry
        // prompt again.
        startProgressDialog();
        getAddress();
        getAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // netStateReceiver is inherited and is unregistered here after the base class's onDestroy.
        unregisterReceiver(netStateReceiver);
    }
}
