/*
 * Shows a web page in a WebView on a screen with no title bar and a back image. The launching
 * intent's integer "from" extra picks the page: getUrl maps it to a string resource and, for some
 * entries, adds the saved account name as a username query. Hardware back steps through the
 * WebView history before it leaves the screen.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.WebViewSettingUtil;

/**
 * @ClassName: ShowWebsiteActivity
 * sts相关网站
 */
public class ShowWebsiteActivity extends StsActivity{
    private WebView wv;
    private ImageView show_website_back;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because the framework
		// rejects the request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_website);
		wv = (WebView) findViewById(R.id.show_website_wv);
		show_website_back = (ImageView) findViewById(R.id.show_website_back);
		// Settings are applied before loadUrl so that the first page load already uses them.
		WebViewSettingUtil.setWebViewAttrs(this, wv);
		wv.loadUrl(getUrl());
		
		//返回
		show_website_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/*
	 * 返回加载urL
	 */
	private String getUrl(){

		String url="";
		// A missing extra gives 0, which matches no case, so url stays the empty string.
		int from=getIntent().getIntExtra("from",0);
		String username=SharedPerferenceUtil.getAccount(this);
		switch (from) {
			case 1:
				//帐户说明
				url=getString(R.string.account_website_url);
				break;
				
			case 2:
				//宝币收益
				url=getString(R.string.baobi_url);
				break;
				
			case 3:
				//资金呈报
				url=getString(R.string.zjcb_url)+"?username="+username;
				break;
				
			case 4:
			   url=getString(R.string.heijin_zjcb_url);
			   break;
			   
			case 5:
			   url=getString(R.string.bojin_zjcb_url);
			   break;
			   
			case 6:
				url=getString(R.string.youze_zjcb_url);
		         break;
		         
			case 7:
			   //保护油泽0账户协议
			   url=getString(R.string.protectionyouzeagreement_url);
			   
			break;
			case 8:
			   url=getString(R.string.url_simu_safty);
			   
			break;
			case 9:
			   url=getString(R.string.fundbuyAgreement_url);
			   
			break;
			case 10:
			   //时段收益率协议
			   url=getString(R.string.url_time_limit_pact);
			break;
			case 11:
			   //钱满意体验活动说明
			   url=getString(R.string.url_baijin_huodong);
			   
			break;
			case 12:
				//钱满意功效
				url = getString(R.string.url_baobigongyi);
				break;
			case 13:
				url = getString(R.string.url_coin_ore) + "?username=" + username;
				break;
		}
		
		return url;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back moves one page back and the event is consumed;
		// without history, or for any other key, the default handling runs, which closes the
		// screen on back.
		if (wv.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK) {
			wv.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
