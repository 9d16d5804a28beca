/*
 * Opens a web page inside an activity with a title bar and a back button. The page and title are
 * chosen by the int extra from, and the stored account name is appended to the URL as username.
 * init needs the layout set and username read first, because getUrl uses both.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.WebViewSettingUtil;

public class NeedtitleWebActivity extends StsActivity {

	private int from;
	private TextView title;
	private WebView needtitle_web_wv;
	private String username;//用户名

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.needtitle_web);

		from = getIntent().getIntExtra("from", 0);
		username = SharedPerferenceUtil.getAccount(this);
		init();
	}

	private void init() {

		title = (TextView) findViewById(R.id.offline_title);
		needtitle_web_wv = (WebView) findViewById(R.id.needtitle_web_wv);
		WebViewSettingUtil.setWebViewAttrs(this, needtitle_web_wv);
		needtitle_web_wv.loadUrl(getUrl());
		findViewById(R.id.offline_back_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/**
	 * 拼接URL
	 */
	private String getUrl() {
		String url = "";
		switch (from) {
		case 0:
			title.setText("查询防伪");
			url = getString(R.string.url_security) + "?username=" + username;
			break;
		}
		return url;
	}
}
