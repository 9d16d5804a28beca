/*
 * Shows one of several agreement pages bundled in the app's assets, chosen by the "from" extra, in
 * a full-screen WebView with a back button that closes the screen.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renrorio.lhb.R;

/**
 * 
 * @ClassName: PactActivity
 * @Description: 平台协议
 */
public class PactActivity extends Activity {

	private ImageView pact_back;
	private int from;
	private WebView wv;
	private String url;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pact);
		init();
	}

	private void init() {
		wv = (WebView) findViewById(R.id.pact_wv);
		pact_back = (ImageView) findViewById(R.id.pact_back);
		from = getIntent().getIntExtra("from", 0);
		// Values 1 to 7 pick the page file. Any other value, including the default 0 when the
		// extra is absent, leaves url null, so the loaded path ends in "null".
		switch (from) {
		case 1:
			url = "registerxieyi.html";
			break;
		case 2:
			url = "whitegoldaccount.html";
			break;
		case 3:
			url = "goldaccount.html";
			break;
		case 4:
			url = "silveraccount.html";
			break;
		case 5:
			url = "coinaccount.html";
			break;
		case 6:
			url = "blackgoldaccount.html";
			break;
		case 7:
			url = "bojinaccount.html";
			break;
		default:
			break;
		}
		WebSettings webSettings = wv.getSettings();
		// Overview mode together with a wide viewport fits the page's width to the screen rather
		// than showing it at its natural size.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		wv.setBackgroundColor(0); // 0为透明
		wv.loadUrl("file:///android_asset/html/" + url);
		pact_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

}
