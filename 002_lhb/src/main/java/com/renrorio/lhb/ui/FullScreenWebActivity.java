/*
 * Shows a full-screen WebView whose page depends on the int extra "from". A value of 0 loads the
 * coin-estock URL with the stored account as the username query parameter, and 1 loads the
 * treasurebowl URL. JavaScript is enabled, and clicked links load inside the same view. The back
 * key steps through web history before it closes the activity.
 */
package com.renrorio.lhb.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.view.MyWebChromeClient;

public class FullScreenWebActivity extends StsActivity {

	private WebView wv;
	private ImageView coin_estock_back;
	/**
	 * Defaults to 0 when the extra is missing.
	 */
	private int from;
	private String username;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coin_estock);
		from = getIntent().getIntExtra("from", 0);
		wv = (WebView) findViewById(R.id.coin_estock_wv);
		coin_estock_back = (ImageView) findViewById(R.id.coin_estock_back);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		callFunction();
		if (isNetworkConnected(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// Offline, cached pages are used even if stale before the network is tried.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		wv.loadUrl(getUrl());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void callFunction() {
		wv.setWebChromeClient(new MyWebChromeClient());
		coin_estock_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private String getUrl(){
		// Any value of from other than 0 or 1 leaves url empty.
		String url = "";
		username = SharedPerferenceUtil.getAccount(this);
		switch(from){
		case 0:
			url = getString(R.string.url_coin_estock)+"?username="+username;
			break;
		case 1:
			url = getString(R.string.url_treasurebowl);
			break;
		}
		return url;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history; otherwise the default handling closes
		// the activity.
		if ((this.wv.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			this.wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
