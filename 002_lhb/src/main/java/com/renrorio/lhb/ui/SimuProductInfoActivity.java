/*
 * Shows one simulated-trading product: its name, purchase limit, type and description, a bar chart
 * of rates over a chosen span of months, and links to the survey, purchase, asset, manager and
 * safety pages. onCreate reads the product id, the "totalsimu" extra and the stored account, then
 * starts two requests, one for the detail and one for the chart. Each request runs as a task on
 * manager, posts a signed form and passes its parsed result to handler, which updates the views.
 * Both requests share the 101 timeout message, and the radio group fetches only the chart again.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.SimuBarchartBean;
import com.renrorio.lhb.model.SimuProductDetail;
import com.renrorio.lhb.utils.GraduationCalculate;
import com.renrorio.lhb.utils.JSONParser;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.BarChart;
import com.renrorio.lhb.view.Ordinate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取模拟交易产品详细信息
 *
 */
public class SimuProductInfoActivity extends NeedRefreshStsActivity implements View.OnClickListener {

    private ImageView back_btn;
    private TextView title;

    private RelativeLayout simu_product_detail_gosurvey;
    private TextView simu_product_detail_name;
    private TextView simu_product_detail_hint;
    private TextView simu_product_detail_type;

    private RadioGroup simu_product_detail_choise;
    private RelativeLayout simu_product_detail_barchart;
    private LinearLayout simu_product_detail_show;
    private TextView simu_product_detail_intro;
    private Button simu_product_detail_buy;

    private FrameLayout simu_product_detail_asset;
    private FrameLayout simu_product_detail_manager;
    private FrameLayout simu_product_detail_safety;

    private String productId;
    /**
     * Parsed product detail, set by the detail task; it stays null until that reply arrives, and
     * the survey and buy clicks do nothing while it is null.
     */
    private SimuProductDetail bean;
    /**
     * Month span sent as month_num; the radio group sets it to 1, 3, 6 or 12, and it starts at 1
     * for the first chart request.
     */
    private String monthNum = "1";
    /**
     * Passed on unchanged to the survey screen.
     */
    private String totalsimu;
    private String uname;
    /**
     * Axis view now attached to the chart container, kept so the next chart reply can remove it
     * before adding a new one.
     */
    private Ordinate ordinateView;

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may touch
     * views. The what codes are 100 for no network, 101 for request timeout, 0x1 when the detail
     * is ready and 0x2 when chart data is in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    showToast("网络不可用，请检查网络");
                    break;
                case 101:
                    stopProgressDialog();
                    showToast("网络不给力");
                    break;

                case 0x1:
    				stopProgressDialog();
    				// Removing 101 clears every pending timeout, including one posted by a chart
    				// request that is still running.
    				removeMessages(101);
                    setValues();
                    break;
                case 0x2:
                    removeMessages(101);
                    List<SimuBarchartBean> dataList = (List<SimuBarchartBean>) msg.obj;
                    // A null or empty list hides the whole chart area rather than drawing an empty
                    // chart.
                    if (dataList != null && dataList.size() != 0) {
                        simu_product_detail_barchart.setVisibility(View.VISIBLE);
                        String[] textArray = new String[dataList.size()];
                        float[] valueArray = new float[dataList.size()];
                        // Labels and values are copied by index, so bar i shows the time and rate
                        // of dataList entry i.
                        for (int i = 0; i < dataList.size(); i++) {
                            textArray[i] = dataList.get(i).getTime();
                            valueArray[i] = dataList.get(i).getRate();
                        }
                        // The bars and the ordinate are both built from this one
                        // GraduationCalculate instance.
                        GraduationCalculate gra = new GraduationCalculate(valueArray);
                        // Old bars are cleared so that switching the month span replaces the chart
                        // instead of adding to it.
                        simu_product_detail_show.removeAllViews();
                        BarChart bar = new BarChart(SimuProductInfoActivity.this, textArray, gra);
                        LinearLayout.LayoutParams p = null;
                        // From five bars on, the width grows with the bar count: 6 entries give
                        // 120 + 100 * 6 = 720 px, while 4 entries use the fixed 550 px square.
                        if (dataList.size() >= 5) {
                            p = new LinearLayout.LayoutParams(120 + 100 * textArray.length, 550);
                        } else {
                            p = new LinearLayout.LayoutParams(550, 550);
                        }
                        bar.setLayoutParams(p);
                        simu_product_detail_show.addView(bar);
                        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(68, 550);
                        Ordinate o = new Ordinate(SimuProductInfoActivity.this, gra);
                        o.setLayoutParams(p1);
                        // Swaps the previous ordinate for the new one; on the first chart,
                        // ordinateView is still null.
                        simu_product_detail_barchart.removeView(ordinateView);
                        simu_product_detail_barchart.addView(o);
                        ordinateView = o;
                    } else {
                        simu_product_detail_barchart.setVisibility(View.GONE);
                    }
                    stopProgressDialog();
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simu_product_detail);

        Intent intent = getIntent();
        productId = intent.getStringExtra("product_id");
        totalsimu = intent.getStringExtra("totalsimu");
        // Account name from shared preferences, used only by the chart request.
        uname = SharedPerferenceUtil.getAccount(this);

        // init runs first so the views exist before any reply reaches the handler; the two fetches
        // then run independently of each other.
        init();
        getData();
        getBarchartData();
    }


    private void init() {

        back_btn = (ImageView) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title_tv);
        simu_product_detail_gosurvey = (RelativeLayout) findViewById(R.id.simu_product_detail_gosurvey);
        simu_product_detail_name = (TextView) findViewById(R.id.simu_product_detail_name);
        simu_product_detail_hint = (TextView) findViewById(R.id.simu_product_detail_hint);
        simu_product_detail_type = (TextView) findViewById(R.id.simu_product_detail_type);
        simu_product_detail_choise = (RadioGroup) findViewById(R.id.simu_product_detail_choise);
        simu_product_detail_barchart = (RelativeLayout) findViewById(R.id.simu_product_detail_barchart);
        simu_product_detail_show = (LinearLayout) findViewById(R.id.simu_product_detail_show);
        simu_product_detail_intro = (TextView) findViewById(R.id.simu_product_detail_intro);
        simu_product_detail_buy = (Button) findViewById(R.id.simu_product_detail_buy);

        simu_product_detail_asset = (FrameLayout) findViewById(R.id.simu_product_detail_asset);
        simu_product_detail_manager = (FrameLayout) findViewById(R.id.simu_product_detail_manager);
        simu_product_detail_safety = (FrameLayout) findViewById(R.id.simu_product_detail_safety);

        title.setText("产品介绍");

        back_btn.setOnClickListener(this);
        simu_product_detail_gosurvey.setOnClickListener(this);
        simu_product_detail_buy.setOnClickListener(this);
        simu_product_detail_asset.setOnClickListener(this);
        simu_product_detail_manager.setOnClickListener(this);
        simu_product_detail_safety.setOnClickListener(this);
        // Each change sets monthNum and at once reloads only the chart; an id not listed here
        // reloads with the current span.
        simu_product_detail_choise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.simu_product_detail_one_month:
                        monthNum = "1";
                        break;
                    case R.id.simu_product_detail_three_month:
                        monthNum = "3";
                        break;
                    case R.id.simu_product_detail_half_year:
                        monthNum = "6";
                        break;
                    case R.id.simu_product_detail_year:
                        monthNum = "12";
                        break;
                    default:
                        break;
                }

                getBarchartData();
            }
        });
    }


    private void getData() {
        if (isNetworkConnected(this)) {
            startProgressDialog();
			// Posts a 20-second timeout that the success reply removes; if the timeout fires
			// first, the dialog closes with a weak-network toast.
			handler.sendEmptyMessageDelayed(101, 20*1000);
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("product_id", productId);
                    StringBuilder sb = new StringBuilder();
                    // The sign is the MD5 of the request fields written as key=value text, here
                    // just product_id=<id>.
                    sb.append("product_id=").append(productId);
                    String sign = MyHttpUtil.getMD5(sb.toString());
                    params.put("sign", sign);
                    String result = MyHttpUtil
                            .doPost(getString(R.string.ip).concat(
                                    getString(R.string.url_simu_product_detail)),
                                    params);
                    // An empty reply posts nothing, so the progress dialog then closes only
                    // through the 101 timeout.
                    if (!TextUtils.isEmpty(result)) {
                        Log.i("Tag", "simuinfo result=" + result);
                        // bean is written on the task's thread and read by setValues after the 0x1
                        // message.
                        bean = JSONParser.getSimuProductDetail(result);
                        handler.sendEmptyMessage(0x1);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(100);
        }
    }


    private void getBarchartData() {
        if (isNetworkConnected(this)) {
            startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20*1000);
            manager.addTask(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", uname);
                    params.put("product_id", productId);
                    params.put("month_num", monthNum);
                    StringBuilder sb = new StringBuilder();
                    // Fields enter the sign text in alphabetical key order, joined by &: span 3,
                    // id p1 and user u give month_num=3&product_id=p1&username=u.
                    sb.append("month_num=").append(monthNum).append("&product_id=").append(productId).append("&username=").append(uname);
                    String sign = MyHttpUtil.getMD5(sb.toString());
                    params.put("sign", sign);
                    String result = MyHttpUtil
                            .doPost(getString(R.string.ip).concat(
                                    getString(R.string.url_simu_barchart)),
                                    params);
                    if (!TextUtils.isEmpty(result)) {
                        List<SimuBarchartBean> list = JSONParser.getBarchartData(result);
                        // The list travels in msg.obj; if parsing yields null or an empty list,
                        // the chart is hidden.
                        Message msg = handler.obtainMessage();
                        msg.what = 0x2;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(100);
        }
    }


    private void setValues() {
        // Views keep their layout text until a detail arrives, and the description is replaced
        // only when investObject is non-empty.
        if (bean != null) {
            simu_product_detail_name.setText(bean.getName());
            simu_product_detail_hint.setText("（最多可申购" + bean.getRemainAmount() + "元）");
            simu_product_detail_type.setText("私募类型：" + bean.getType());
            if (!TextUtils.isEmpty(bean.getInvestObject())) {
                simu_product_detail_intro.setText(bean.getInvestObject());
            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.simu_product_detail_gosurvey:
                // Needs the loaded detail, which is sent as a Serializable extra together with
                // totalsimu.
                if (bean != null) {
                    intent.setClass(this, SimuSurveyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product_info", bean);
                    intent.putExtra("totalsimu", totalsimu);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.simu_product_detail_buy:
                if (bean != null) {
                    // remainAmount is parsed as a number; zero or less blocks the purchase with a
                    // sold-out toast instead of opening the apply screen.
                    if (Double.parseDouble(bean.getRemainAmount()) > 0) {
                        intent.setClass(this, SimuApplyBuyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product_info", bean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showToast("已被购买完了，不能再申购");
                    }
                }
                break;

            // The asset and manager pages receive only the product id, not the loaded detail.
            case R.id.simu_product_detail_asset:
                intent.setClass(this, SimuAssetConfigActivity.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
                break;
            case R.id.simu_product_detail_manager:
                intent.setClass(this, SimuFundManagerActivity.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
                break;
            case R.id.simu_product_detail_safety:
                intent.setClass(this, ShowWebsiteActivity.class);
                intent.putExtra("from", 8);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


	/**
	 * Fetches only the product detail again; the chart stays as it is.
	 */
	@Override
	public void refresh() {
		getData();
	}
}
