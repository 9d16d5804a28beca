/*
 * Shows one mall item's details and lets the user pick options and a quantity, then buy it, rent
 * it or add it to the cart. onCreate reads the mode and item id from the Intent, builds the views,
 * and starts a background request whose parsed bean is handed to the main thread through the
 * handler. In refund modes a second request prices the deposit from the chosen refund term. Option
 * picking is done by MallParamerSelectActivity and comes back through onActivityResult. A
 * "pay_success" broadcast closes the screen.
 */
package com.renrorio.lhb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MypagerAdapter;
import com.renrorio.lhb.db.DBOperate;
import com.renrorio.lhb.model.MallBuyGoodsInfo;
import com.renrorio.lhb.model.MallBuyInfo;
import com.renrorio.lhb.model.MallGoodsDetailBean;
import com.renrorio.lhb.model.MallGoodsOptionBean;
import com.renrorio.lhb.model.MallShopcarInfo;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;
import com.renrorio.lhb.utils.MyHttpUtil;
import com.renrorio.lhb.utils.ParserDeposit;
import com.renrorio.lhb.utils.ParserMallGoodsDetail;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallGoodsDetailActivity extends StsActivity implements OnClickListener{

	private FrameLayout mall_goods_detail_pics_layout;	//图片布局
	private MyViewPager mall_goods_detail_pics;			//轮播图片
	private ViewGroup mall_goods_detail_points;			//图片下圆点布局
	private TextView mall_goods_detail_name;			//物品名字
	private TextView mall_goods_detail_intro;			//简介
	private TextView mall_goods_detail_price;			//价格或押金
	private TextView mall_goods_detail_pv;				//支付PV
	private TextView mall_goods_detail_num_hint;		//购买数量提示
	private ImageView mall_goods_detail_num_reduce;		//数量减少
	private TextView mall_goods_detail_num_tv;			//购买数量
	private ImageView mall_goods_detail_num_add;		//数量增加
	private TextView mall_goods_detail_hint;			//返款提示
	private RelativeLayout mall_goods_detail_select;	//选择
	private TextView mall_goods_detail_select_tv;		//选项
	private Button mall_goods_detail_buy;				//立即购买
	private Button mall_goods_detail_addshopcar;		//加入购物车
	private Button mall_goods_detail_rent;				//租用
	
	
	private ImageView right_menu;	//购物车按钮
	
	/**
	 * Quantity to buy or rent. It starts at 1, and the reduce button never lets it fall below 1;
	 * the add button has no upper limit.
	 */
	private int num = 1;
	
	/**
	 * Written by the worker thread in getNetData before message 1 is posted. It stays null until a
	 * load succeeds, which is why the click handlers test it first.
	 */
	private MallGoodsDetailBean bean;
	/**
	 * Filled by the worker in calDeposit and used as the unit price in modes 1 and 2 instead of
	 * the list price.
	 */
	private double deposit;
	/**
	 * 0 (the Intent default) means a plain purchase that shows the list price and hides the refund
	 * hint.
	 */
	private int from;				//1表示返款购买; 2表示返款租用
	private String goodsId;
	
	private ImageLoader imageLoader;
	private ImageloaderConfigFactory configFactory;
	private List<View> viewList;
	private ImageView[] pointViews;
	
	/**
	 * Built in setValues and replaced in onActivityResult. In modes 1 and 2, index 0 is always the
	 * refund-time option, and the other code skips or reads that slot by position.
	 */
	private List<MallGoodsOptionBean> selectOptions;
	/**
	 * Index into getFreeBuyOptions or getFreeRentOptions, depending on the mode. It starts at 0,
	 * matching the preselected refund-time option.
	 */
	private int timePosition=0;		//保存返款时间的位置
	
	private DBOperate dbOperate;
	private String account;
	
	/**
	 * Runs on the main thread. Code 1 means details loaded, 2 means deposit priced, 100 means no
	 * network, and 101 is the 20-second timeout that the requests schedule.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cancels the pending timeout so the "network too slow" toast is not shown after a
				// successful load.
				handler.removeMessages(101);
				if(bean!=null){
					if(from==1||from==2){
						// Refund modes also need the deposit. This posts a second request using
						// timePosition 0, while setValues fills the rest of the screen.
						calDeposit();
					}
					
					 setValues();
				}
				
				break;
			case 2:
				handler.removeMessages(101);
				mall_goods_detail_price.setText("押金："+deposit+"元");
				break;
			case 100:
				showToast("网络不可用，请检查网络");
				break;
			case 101:
				showToast("网络不给力");
				break;
			default:
				break;
			}
			// Runs for every message code, so both the timeout and the no-network case also
			// dismiss the progress dialog.
			stopProgressDialog();
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_mall_goods_detail);
		
		 imageLoader=ImageLoader.getInstance();
	     configFactory=ImageloaderConfigFactory.getInstance();
	     dbOperate=new DBOperate(this);
	     account=SharedPerferenceUtil.getAccount(this);
	     
		// The order matters: initView reads from, setEvent attaches listeners to views found by
		// initView, and getNetData needs goodsId.
		initIntentData();
		initView();
		setEvent();
		getNetData();
		
		// Any "pay_success" broadcast finishes this screen. The receiver is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pay_success");
		this.registerReceiver(myReceiver, intentFilter);
	}
	
	private void initIntentData(){
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		goodsId = intent.getStringExtra("goods_id");
	}
	
	private void initView(){
		TextView title = (TextView) findViewById(R.id.title_tv);
		right_menu = (ImageView) findViewById(R.id.rightMenu_btn);
		mall_goods_detail_pics_layout = (FrameLayout) findViewById(R.id.mall_goods_detail_pics_layout);
		mall_goods_detail_pics = (MyViewPager) findViewById(R.id.mall_goods_detail_pics);
		mall_goods_detail_points = (ViewGroup) findViewById(R.id.mall_goods_detail_points);
		mall_goods_detail_name = (TextView) findViewById(R.id.mall_goods_detail_name);
		mall_goods_detail_intro = (TextView) findViewById(R.id.mall_goods_detail_intro);
		mall_goods_detail_price = (TextView) findViewById(R.id.mall_goods_detail_price);
		mall_goods_detail_pv = (TextView) findViewById(R.id.mall_goods_detail_pv);
		mall_goods_detail_num_hint = (TextView) findViewById(R.id.mall_goods_detail_num_hint);
		mall_goods_detail_num_reduce = (ImageView) findViewById(R.id.mall_goods_detail_num_reduce);
		mall_goods_detail_num_tv = (TextView) findViewById(R.id.mall_goods_detail_num_tv);
		mall_goods_detail_num_add = (ImageView) findViewById(R.id.mall_goods_detail_num_add);
		mall_goods_detail_hint = (TextView) findViewById(R.id.mall_goods_detail_hint);
		mall_goods_detail_select = (RelativeLayout) findViewById(R.id.mall_goods_detail_select);
		mall_goods_detail_select_tv = (TextView) findViewById(R.id.mall_goods_detail_select_tv);
		mall_goods_detail_buy = (Button) findViewById(R.id.mall_goods_detail_buy);
		mall_goods_detail_addshopcar = (Button) findViewById(R.id.mall_goods_detail_addshopcar);
		mall_goods_detail_rent = (Button) findViewById(R.id.mall_goods_detail_rent);
		
		title.setText("商品详情");
		
		// Rental mode hides the buy and cart buttons. The other modes hide the rent button and
		// show the cart icon in the title bar.
		if(from==2){
			mall_goods_detail_price.setTextColor(getResources().getColor(R.color.self_juyel));
			mall_goods_detail_num_hint.setText("租用数量：");
			mall_goods_detail_buy.setVisibility(View.GONE);
			mall_goods_detail_addshopcar.setVisibility(View.GONE);
		}else{
			mall_goods_detail_num_hint.setText("购买数量：");
			mall_goods_detail_rent.setVisibility(View.GONE);
			right_menu.setImageResource(R.drawable.cart_ben);
			right_menu.setVisibility(View.VISIBLE);
		}
		
		// Picks the refund hint for each mode. Mode 0 hides it altogether.
		switch (from) {
		case 0:
			mall_goods_detail_hint.setVisibility(View.GONE);
			break;

		case 1:
			mall_goods_detail_hint.setText("到返款时间，押金自动转入到您的可用余额或宝赑余额账户");
			break;
		case 2:
			mall_goods_detail_hint.setText("租用时间到期，经商家确认后押金自动转入到您的可用余额或宝赑余额账户。");
			
		default:
			break;
		}
	}
	
	private void setEvent(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		right_menu.setOnClickListener(this);
		mall_goods_detail_num_reduce.setOnClickListener(this);
		mall_goods_detail_num_add.setOnClickListener(this);
		mall_goods_detail_select.setOnClickListener(this);
		findViewById(R.id.mall_goods_detail_graphic).setOnClickListener(this);
		findViewById(R.id.mall_goods_detail_parameter).setOnClickListener(this);
		mall_goods_detail_buy.setOnClickListener(this);
		mall_goods_detail_addshopcar.setOnClickListener(this);
		mall_goods_detail_rent.setOnClickListener(this);
	}
	
	/**
	 * With no network, message 100 is sent at once. Otherwise the dialog is shown, the timeout is
	 * scheduled, and the request runs on manager. If the result is empty, no message is sent, so
	 * only the timeout ends the wait.
	 */
	private void getNetData() {
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20*1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("record_id", goodsId);
					// The signature is the MD5 of the exact string "record_id=" followed by the
					// id. It must match the parameter sent alongside it.
					String sign =MyHttpUtil.getMD5("record_id="+goodsId);
					map.put("sign", sign);
					String result = MyHttpUtil
							.doPost(
									getString(R.string.ip)
											+ getString(R.string.url_mall_goods_detail),map);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "goodsdetail:"+result);
						ParserMallGoodsDetail parserMallGoodsDetail = new ParserMallGoodsDetail();
						// bean is assigned before message 1 is sent, so the handler reads the
						// finished value.
						bean = parserMallGoodsDetail.parse(result);
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Asks the server for the deposit of the chosen refund term. Only modes 1 and 2 call it; any
	 * other mode would send an empty term.
	 */
	private void calDeposit(){
		if (isNetworkConnected(this)) {
			startProgressDialog();
			handler.sendEmptyMessageDelayed(101, 20*1000);
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("record_id", goodsId);
					map.put("type", from+"");
					String term = "";
					if(from==1){
						// Each option string is split on '^'. The part before it is the term sent
						// to the server; for "a^b" the term is "a". This needs a list entry at
						// timePosition.
						term = bean.getFreeBuyOptions().get(timePosition).split("\\^")[0];
					}else if(from==2){
						term = bean.getFreeRentOptions().get(timePosition).split("\\^")[0];
					}
					map.put("term", term);
					// Fields are signed in the fixed order record_id, term, type. For id "g1",
					// term "a" and mode 1, the signed string is "record_id=g1&term=a&type=1".
					String sign =MyHttpUtil.getMD5("record_id="+goodsId+"&term="+term+"&type="+from);
					map.put("sign", sign);
					String result = MyHttpUtil
							.doPost(
									getString(R.string.ip)
											+ getString(R.string.url_mall_cal_deposit),map);
					if (!TextUtils.isEmpty(result)) {
						Log.i("Tag", "deposite:"+result);
						ParserDeposit parserDeposit = new ParserDeposit();
						deposit = parserDeposit.parse(result);
						handler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			handler.sendEmptyMessage(100);
		}
	}
	
	private void setValues(){
		if(bean.getPics()!=null&&bean.getPics().size()>0){
			initViewPager();
			setPoint();
			
			// A single picture needs no page indicator, so the dot row is hidden.
			if(bean.getPics().size()==1){
				mall_goods_detail_points.setVisibility(View.GONE);
			}
		}else{
			mall_goods_detail_pics_layout.setVisibility(View.GONE);
		}
		mall_goods_detail_name.setText(bean.getName());
		mall_goods_detail_intro.setText(bean.getIntro());
		// Only mode 0 shows the list price here. Modes 1 and 2 fill the same view with the deposit
		// when message 2 arrives.
		if(from==0){
			mall_goods_detail_price.setText("价格："+bean.getPrice()+"元");
		}
		mall_goods_detail_pv.setText("宝赑支付PV："+bean.getCoinPv()+"  可用支付PV："+bean.getAmountPv());
		StringBuffer select = new StringBuffer();
		select.append("选择");
		if(from==2||from==1){
			select.append(" 返款时间");
		}
		if(bean.getParamerOptions()!=null){
			for(int i=0;i<bean.getParamerOptions().size();i++){
				select.append(" "+bean.getParamerOptions().get(i).getName());
			}
		}
		mall_goods_detail_select_tv.setText(select.toString());
		
		selectOptions = new ArrayList<MallGoodsOptionBean>();
		if(bean.getParamerOptions()!=null){
			selectOptions.addAll(bean.getParamerOptions());
		}
		if(from==1||from==2){
			// A synthetic option for the refund time is put at index 0 with position 0
			// preselected. This lets the selector, check and the summary treat it like any other
			// option.
			MallGoodsOptionBean timeBean = new MallGoodsOptionBean();
			timeBean.setName("返款时间");
			List<String> values = new ArrayList<String>();
			switch (from) {
			case 1:
				values.addAll(bean.getFreeBuyOptions());
				break;
			case 2:
				values.addAll(bean.getFreeRentOptions());
				break;
			}
			
			timeBean.setValues(values);
			timeBean.setSelectPosition(0);
			selectOptions.add(0,timeBean);
		}
		
		// With no options the select row is hidden, and check returns true, so buying goes
		// straight to confirmation.
		if(selectOptions.size()==0){
			mall_goods_detail_select.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds one ImageView per picture URL, loaded asynchronously by imageLoader, and wires page
	 * changes to the dot indicator.
	 */
	private void initViewPager(){
		viewList = new ArrayList<View>();
		
		for (int i = 0; i < bean.getPics().size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
				}
			});
			imageLoader.displayImage(bean.getPics().get(i), imageView, configFactory.getAdsOptions(),
					new AnimateFirstDisplayListener());
			viewList.add(imageView);
		}
		MypagerAdapter adapter = new MypagerAdapter(viewList);
		mall_goods_detail_pics.setAdapter(adapter);
		
		mall_goods_detail_pics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Highlights the dot of the selected page and clears the others. It relies on
				// setPoint having filled pointViews, which setValues calls right after this
				// method.
				for(int i = 0; i < pointViews.length; i++){
					pointViews[arg0].setImageResource(R.drawable.shangcheng_bg_xuanzhong);
					if (arg0 != i)
						pointViews[i].setImageResource(R.drawable.shangcheng_bg_weixuanzhong);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	
	/**
	 * Adds one dot per picture to the indicator row, with the first one highlighted and 8 pixels
	 * of right padding between dots.
	 */
	private void setPoint(){
		//存放小圆点图片数组，每张图片一个圆点
		pointViews = new ImageView[bean.getPics().size()];
		
		for (int i = 0; i < bean.getPics().size(); i++) {
			ImageView point = new ImageView(this);
			//设置小圆点属性
			point.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			point.setPadding(0, 0, 8, 0);
			
			pointViews[i] = point;
			//设置默认选中第一个点点
			if (i == 0) {
				pointViews[i].setImageResource(R.drawable.shangcheng_bg_xuanzhong);
			} else {
				pointViews[i].setImageResource(R.drawable.shangcheng_bg_weixuanzhong);
			}
			mall_goods_detail_points.addView(pointViews[i]);
		}
	}
	
	@Override
	public void onClick(View view) {
		// A single Intent is created per click and filled in only by the branch that navigates.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rightMenu_btn:
			intent.setClass(this, MallShopcarActivity.class);
			startActivity(intent);
			break;
		case R.id.mall_goods_detail_num_reduce:
			if(num==1){
				showToast("购买数量不能小于1");
			}else{
				num--;
				mall_goods_detail_num_tv.setText(""+num);
			}
			break;
		case R.id.mall_goods_detail_num_add:
			num++;
			mall_goods_detail_num_tv.setText(""+num);
			break;
		// Opens the option selector with request code 100. The edited list comes back in
		// onActivityResult.
		case R.id.mall_goods_detail_select:
			if(bean!=null&&selectOptions!=null){
				intent.setClass(this, MallParamerSelectActivity.class);
				intent.putExtra("from",from);
				Bundle bundle = new Bundle();
				bundle.putSerializable("paramers", (Serializable)selectOptions);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.mall_goods_detail_graphic:
			if(bean!=null&&bean.getGraphicDetail()!=null){
				intent.setClass(this, MallGraphicDetailActivity.class);
				intent.putStringArrayListExtra("grapic_detail", (ArrayList<String>)bean.getGraphicDetail());
				startActivity(intent);	
			}else{
				showToast("暂无图文详情");
			}
			break;
		case R.id.mall_goods_detail_parameter:
			if(bean!=null&&!TextUtils.isEmpty(bean.getParamerIntro())){
				intent.setClass(this, MallProductParamerActivity.class);
				intent.putExtra("paramer_intro", bean.getParamerIntro());
				startActivity(intent);
			}else{
				showToast("暂无产品参数");
			}
			break;
		case R.id.mall_goods_detail_buy:
		case R.id.mall_goods_detail_rent:
			// Zero stock blocks the order. If every option is chosen, an order is built with one
			// merchant group holding one item and the confirm screen opens. Otherwise the selector
			// opens so the user can finish choosing.
			if(bean!=null&&bean.getStock()==0){//库存为零
				showToast("物品不足");
			}else if(bean!=null&&check()){
				List<MallBuyInfo> list = new ArrayList<MallBuyInfo>();
				MallBuyInfo mallBuyInfo = new MallBuyInfo();
				mallBuyInfo.setMerchantName(bean.getMerchantName());
				mallBuyInfo.setPostage(bean.getPostage());
				mallBuyInfo.setIsUsePostage(bean.getIsUsePostage());
				MallBuyGoodsInfo info = new MallBuyGoodsInfo();
				info.setId(goodsId);
				info.setName(bean.getName());
				// Refund modes charge the deposit and record the refund time, which is the part
				// after '^'; for "a^b" that is "b". Mode 0 charges the list price.
				if(from==1){
					info.setPrice(deposit);
					info.setRefundsTime(bean.getFreeBuyOptions().get(timePosition).split("\\^")[1]);
				}else if(from==2){
					info.setPrice(deposit);
					info.setRefundsTime(bean.getFreeRentOptions().get(timePosition).split("\\^")[1]);
				}else{
					info.setPrice(bean.getPrice());
				}
				
				info.setNum(num);
				info.setBuyInfo(getBuyInfo());
				info.setType(from);
				List<MallBuyGoodsInfo> goodsList = new ArrayList<MallBuyGoodsInfo>();
				goodsList.add(info);
				mallBuyInfo.setGoodsList(goodsList);
				
				
				list.add(mallBuyInfo);
				
                intent.setClass(this, MallConfirmInfoActivity.class);
                // The confirm screen always receives from 0 here. The item's own mode travels in
                // info.setType instead.
                intent.putExtra("from", 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods_list", (Serializable)list);
                intent.putExtras(bundle);
                
                startActivity(intent);
			}else if(bean!=null&&selectOptions!=null){
				intent.setClass(this, MallParamerSelectActivity.class);
				intent.putExtra("from", from);
				Bundle bundle = new Bundle();
				bundle.putSerializable("paramers", (Serializable)selectOptions);
				intent.putExtras(bundle);
				startActivityForResult(intent,100);
			}
			
			break;
		case R.id.mall_goods_detail_addshopcar:
			// Saves the item to the local cart database under the stored account. If a choice is
			// missing, it falls back to the selector just as buying does.
			if (bean != null && check()) {
				MallShopcarInfo info = new MallShopcarInfo();
				info.setId(goodsId);
				info.setName(bean.getName());
				if(from==1||from==2){
					info.setPrice(deposit);
					info.setRefundsTime(bean.getFreeBuyOptions().get(timePosition).split("\\^")[1]);
				}else{
					info.setPrice(bean.getPrice());
				}
				info.setNum(num);
				info.setBuyInfo(getBuyInfo());
				info.setType(from);
				info.setPostage(bean.getPostage());
				info.setMerchantName(bean.getMerchantName());
				
                if(dbOperate.insert(account, info)){
                	showToast("宝贝已成功加入购物车");
                }else{
                	showToast("加入购物车失败");
                }
			}else if(bean!=null&&selectOptions!=null){
				intent.setClass(this, MallParamerSelectActivity.class);
				intent.putExtra("from", from);
				Bundle bundle = new Bundle();
				bundle.putSerializable("paramers", (Serializable)selectOptions);
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false as soon as any option still has position -1, meaning unchosen. An empty list
	 * returns true.
	 */
	private boolean check(){
		boolean flag = true;
		for(int i=0;i<selectOptions.size();i++){
			if(selectOptions.get(i).getSelectPosition()==-1){
				flag=false;
				break;
			}
		}
		return flag;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so cancelling the selector keeps the previous choices and
		// summary.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 100:
				selectOptions = (List<MallGoodsOptionBean>) data.getExtras().getSerializable("paramers");
				// The deposit is fetched again only when the chosen refund-time index has changed,
				// which avoids a request when only other options changed.
				if((from==1||from==2)&&timePosition!=selectOptions.get(0).getSelectPosition()){
					timePosition = selectOptions.get(0).getSelectPosition();
					calDeposit();
				}
				
				StringBuffer sb = new StringBuffer();
				// When every option is chosen, the summary lists the quoted values, with the
				// refund-time label first in modes 1 and 2. For example, mode 0 with red and L
				// shows "red" "L", each in quotes.
				if(check()){	
					int start = 0;
					switch (from) {
					case 1:		//返款购买
						sb.append("\""+bean.getFreeBuyOptions().get(timePosition).split("\\^")[1]+"\"");
						start =1;
						break;
					case 2:
						sb.append("\""+bean.getFreeRentOptions().get(timePosition).split("\\^")[1]+"\"");
						start =1;
						break;
					default:
						break;
					}
					
					for(int i=start;i<selectOptions.size();i++){		//除返款时间以外的其他参数
						sb.append(" "+"\""+selectOptions.get(i).getValues().get(selectOptions.get(i).getSelectPosition())+"\"");
					}
				}else{
					sb.append("选择");
					// Lists the names of the options still unchosen. The loop starts at index 1,
					// so the first option's name is never listed.
					for(int i=1;i<selectOptions.size();i++){
						if(selectOptions.get(i).getSelectPosition()==-1){
							sb.append(" "+selectOptions.get(i).getName());
						}
					}
				}
				mall_goods_detail_select_tv.setText(sb.toString());
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Encodes the choices as name-value pairs joined by '@', then '^', the mode and '^', then the
	 * term in refund modes. For example, Color red and Size L in mode 0 give
	 * "Color-red@Size-L^0^". Needs every listed option to be chosen.
	 */
	private String getBuyInfo(){
		StringBuffer sb = new StringBuffer();
		
		int start = 0;
		// In refund modes the time option at index 0 is skipped, because it is encoded as the term
		// at the end.
		if(from==1||from==2){
			start = 1;
		}
		for(int i= start;i<selectOptions.size();i++){
			MallGoodsOptionBean bean = selectOptions.get(i);
			if(i!=(selectOptions.size()-1)){
				sb.append(bean.getName()+"-"+bean.getValues().get(bean.getSelectPosition())+"@");
			}else{
				sb.append(bean.getName()+"-"+bean.getValues().get(bean.getSelectPosition())+"^");
			}
			
		}
		// If no options remain after the skip, the string starts directly with the mode, for
		// example "1^" followed by the term.
		sb.append(from+"^");
		if(from==1){
			sb.append(bean.getFreeBuyOptions().get(timePosition).split("\\^")[0]);
		}else if(from==2){
			sb.append(bean.getFreeRentOptions().get(timePosition).split("\\^")[0]);
		}
		
		return sb.toString();
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate. Without it the receiver would outlive the
		// activity.
		this.unregisterReceiver(myReceiver);
	}
	
	
	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
}
