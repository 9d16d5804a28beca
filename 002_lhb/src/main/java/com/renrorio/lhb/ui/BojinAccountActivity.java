/*
 * Shows the platinum account summary and acts as the hub for its sub-pages. onCreate builds the
 * views and calls getNetData, which fetches the account data on a worker thread into info. The
 * handler then caches that data with SharedPerferenceUtil and fills the labels through setValues.
 * When offline, or when the reply does not parse, the cached copy is shown instead. Most click
 * targets pass info, or values from it, to the next screen, so they do nothing until info has
 * loaded.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.HeijinAccountBean;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 描述 铂金账户页面
 *
 */
public class BojinAccountActivity extends NeedRefreshStsActivity implements
        View.OnClickListener {

    private ImageView back, pt_help_img;// 返回按钮和帮助按钮的图片
    private TextView title, amount_buyed_tv, start_amount_tv, rate_tv,// 标题，帐户余额,起购金额、年化收益率投资期间,年化收益率文本标签
            peroid_tv, wanfen_tv;// 投资期间,万份收益文本标签
    private RelativeLayout buy_btn,// 我要加入按钮
            expect_gains_btn, rate_rl, wanfen_rl;// 预期收益按钮,年化收益率图表入口按钮,万份收益图表入口按钮
    private Button get_free_pos, record_btn;// 免费领取刷卡器按钮，购买纪录按钮
    private HeijinAccountBean info;// 铂金账户首页数据
    private LinearLayout chengbao_ll;// 委托人承保点击区域

    private Handler handler = new Handler() {// 消息处理 1.从 SharedPerferenceUtil 中获取用户
        // 铂金账户首页数据 2.获取最新的用户 铂金账户首页数据
        // 3.网络不给力
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Offline path: shows the last cached account data without any request.
                    info = SharedPerferenceUtil.getBojinAccount(BojinAccountActivity.this);
                    setValues();
                    break;
                case 2:
                    stopProgressDialog();
                    // Cancels the 20-second timeout posted by getNetData, since a reply has come
                    // back.
                    removeMessages(3);
                    if (info != null) {
                        // A fresh parse replaces the cache, so the next offline visit shows this
                        // data.
                        SharedPerferenceUtil.setBojinAccount(BojinAccountActivity.this, info);
                        setValues();
                    } else {
                        // The reply was non-empty but gave no bean, so the cached copy is used
                        // instead.
                        info = SharedPerferenceUtil.getBojinAccount(BojinAccountActivity.this);
                        setValues();
                    }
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
        // Called before super.onCreate and setContentView; the window feature must be requested
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bojin_account);
        init();
        getNetData();

    }

    /**
     * 功能:初始化控件
     */
    private void init() {
        back = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title_tv);
        pt_help_img = (ImageView) findViewById(R.id.bojin_account_help_img);
        amount_buyed_tv = (TextView) findViewById(R.id.bojin_account_alrady_buy_tv);
        buy_btn = (RelativeLayout) findViewById(R.id.bojin_account_buy);
        expect_gains_btn = (RelativeLayout) findViewById(R.id.bojin_account_expect_gains);
        start_amount_tv = (TextView) findViewById(R.id.bojin_account_start_amount);
        rate_tv = (TextView) findViewById(R.id.bojin_account_rate_tv);
        peroid_tv = (TextView) findViewById(R.id.bojin_account_period_tv);
        wanfen_tv = (TextView) findViewById(R.id.bojin_account_wanfen_rate_tv);
        rate_rl = (RelativeLayout) findViewById(R.id.bojin_account_rate_rl);
        wanfen_rl = (RelativeLayout) findViewById(R.id.bojin_account_wanfen_rate_rl);
        chengbao_ll = (LinearLayout) findViewById(R.id.bojin_account_chengbao);
        get_free_pos = (Button) findViewById(R.id.bojin_account_get_free_pos);
        record_btn = (Button) findViewById(R.id.bojin_account_buy_recoder);
        title.setText("铂金账户");
        back.setOnClickListener(this);
        pt_help_img.setOnClickListener(this);
        buy_btn.setOnClickListener(this);
        get_free_pos.setOnClickListener(this);
        rate_rl.setOnClickListener(this);
        wanfen_rl.setOnClickListener(this);
        chengbao_ll.setOnClickListener(this);
        expect_gains_btn.setOnClickListener(this);
        record_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; each branch sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bojin_account_help_img:
                // The help page only needs the minimum term, so it skips the network check but
                // still needs loaded data.
                if (info != null) {
                    intent.setClass(this, BojinHelpActivity.class);
                    intent.putExtra("time", info.getMinTime());
                    startActivity(intent);
                }
                break;
            case R.id.bojin_account_buy:
                if (isNetworkConnected(this)) {
                    if (info != null) {
                        intent.setClass(this, BojinBuyWayActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole bean goes along as a Serializable extra, so HeijinAccountBean
                        // must stay Serializable.
                        bundle.putSerializable("info", info);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    showToast("网络不可用，请检查网络");
                }
                break;
            case R.id.bojin_account_expect_gains:
                if (isNetworkConnected(this)) {
                    if (info != null) {
                        intent.setClass(this, BojinExpectGainsActivity.class);
                        intent.putExtra("period", info.getMinTime());
                        startActivity(intent);
                    }
                } else {
                    showToast("网络不可用，请检查网络");
                }
                break;
            case R.id.bojin_account_rate_rl:
                if (isNetworkConnected(this)) {
                    if (info != null) {
                        intent.setClass(this, BojinIncomeActivity.class);
                        // Extra "from" chooses which history the income screen loads: 1 is the
                        // annualised rate and 2 is the per-ten-thousand earnings. The title and
                        // hint strings are passed along with it.
                        intent.putExtra("from", 1);
                        intent.putExtra("title", "年化收益率");
                        intent.putExtra("hint", "近一月平均收益率");
                        startActivity(intent);
                    }
                } else {
                    showToast("网络不可用，请检查网络");
                }
                break;
            case R.id.bojin_account_wanfen_rate_rl:
                if (isNetworkConnected(this)) {
                    if (info != null) {
                        intent.setClass(this, BojinIncomeActivity.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("title", "万份收益");
                        intent.putExtra("hint", "近一月平均万份收益（元）");
                        startActivity(intent);
                    }

                } else {
                    showToast("网络不可用，请检查网络");
                }
                break;
            case R.id.bojin_account_chengbao:
                if (isNetworkConnected(this)) {
                    // This entry and the record button do not read info, so they work before the
                    // account data has loaded.
                    intent.setClass(this, ShowWebsiteActivity.class);
                    intent.putExtra("from", 5);
                    startActivity(intent);
                } else {
                    showToast("网络不可用，请检查网络");
                }
                break;
            case R.id.bojin_account_get_free_pos:
                if (isNetworkConnected(this)) {
                    if (info != null) {
                        intent.setClass(this, BojinGetPosActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    showToast("网络不可用，请检查网络");
                }
                break;
            case R.id.bojin_account_buy_recoder:
                if (isNetworkConnected(this)) {
                    intent.setClass(this, BojinBuyRecordActivity.class);
                    startActivity(intent);
                } else {
                    showToast("网络不可用，请检查网络");
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }

    }

    /**
     * 功能:进行网络请求
     */
    private void getNetData() {
        if (isNetworkConnected(this)) {
            startProgressDialog();
            // Timeout guard: message 3 fires after 20000 ms unless handler case 2 removes it
            // first.
            handler.sendEmptyMessageDelayed(3, 20000);
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    String account = SharedPerferenceUtil.getAccount(BojinAccountActivity.this);
                    params.put("username", account);
                    // The signature is the MD5 of "username=<account>", matching the single
                    // parameter sent.
                    String sign = MyHttpUtil.getMD5("username=" + account);
                    params.put("sign", sign);
                    String url = getString(R.string.ip).concat(getString(R.string.bojin_index));
                    String result = MyHttpUtil.doPost(url, params);
                    // info is written on the worker thread before message 2 is sent, so the
                    // handler sees the new value. An empty reply sends nothing and leaves the
                    // timeout to end the spinner.
                    if (!TextUtils.isEmpty(result)) {
                        info = JSONParser.getHeijinAccountInfo(result);
                        handler.sendEmptyMessage(2);
                    }
                }
            });

        } else {
            // Offline: message 1 loads the cached account instead of requesting.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 功能:设置控件值
     */
    private void setValues() {
        // Copies the five display strings straight from info, which must be set before this call.
        amount_buyed_tv.setText(info.getAccountAmount());
        start_amount_tv.setText(info.getMinAmountSingle());
        rate_tv.setText(info.getAnnuallizedRate());
        wanfen_tv.setText(info.getProfitWanfen());
        peroid_tv.setText(info.getMinTime());
    }

    @Override
    public void refresh() {
        // Triggered through the NeedRefreshStsActivity contract; it repeats the same request and
        // cache update as onCreate.
        getNetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the inherited netStateReceiver after the superclass teardown.
        unregisterReceiver(netStateReceiver);
    }
}
