/*
 * Shows a web page in a WebView, built from a configured base URL with the stored account appended
 * as a username query parameter. JavaScript and script-opened windows are enabled, and the page is
 * fitted to the screen width. The cache mode is chosen once, from whether a network is available
 * at creation. Link clicks stay inside the WebView, and the back key steps back through its
 * history before closing the activity.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.MyWebChromeClient;

public class CoinEStockActivity extends StsActivity {
	private WebView wv;
	private String username;

	private ImageView coin_estock_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or the window feature
		// request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_coin_estock);

		wv = (WebView) this.findViewById(R.id.coin_estock_wv);

		coin_estock_back = (ImageView) findViewById(R.id.coin_estock_back);
		WebSettings webSettings = wv.getSettings();

		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		// 设置允许JS弹窗
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);

		// callFunction uses wv and coin_estock_back, so it must run after both findViewById calls.
		callFunction();

		if (isNetworkConnected(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// When offline, cached pages are used even if expired, and the network is tried only
			// when nothing is cached.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用WebView加载显示url
				view.loadUrl(url);
				// 返回true
				return true;
			}
		});

		wv.loadUrl(getUrl());
	}

	public void callFunction() {
		wv.setWebChromeClient(new MyWebChromeClient());
		coin_estock_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CoinEStockActivity.this.finish();
			}
		});
	}

	private String getUrl() {
		username = SharedPerferenceUtil.getAccount(this);

		// A base URL of BASE and an account of abc give "BASE?username=abc"; the account is
		// appended exactly as stored.
		return new StringBuilder(getString(R.string.url_coin_estock)).append(
				"?username=").append(username).toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮的时候判断有没有上一页
		boolean bl = false;
		// The key is consumed only when it is the back key and the WebView has history; otherwise
		// the default handling runs, which closes the activity on back.
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			// 有上一页返回上一页
			wv.goBack();
			bl = true;
		}
		return bl || super.onKeyDown(keyCode, event);
	}

}
