/*
 * Opens a web page in a WebView, with the title and address picked by the integer "from" extra.
 * getUrl sets the title, then builds the address from a string resource plus the logged-in
 * username as a query parameter. Codes without a case set neither a title nor a base address.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.utils.SharedPerferenceUtil;
import com.renrorio.lhb.utils.WebViewSettingUtil;
import com.renrorio.lhb.view.MyWebChromeClient;

/*
 * 显示网页
 */
public class CoinShowWebActivity extends StsActivity {
	private ImageView back;
	private TextView title;
	private WebView wv;
	private String username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_web);
		back = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title_tv);
		wv = (WebView) findViewById(R.id.show_web_wv);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebViewSettingUtil.setWebViewAttrs(this, wv);
		wv.loadUrl(getUrl());
	}

	/**
	 * onCreate does not call this, so MyWebChromeClient is installed only when some other code
	 * invokes it.
	 */
	public void callFunction() {
		wv.setWebChromeClient(new MyWebChromeClient());
	}

	// 根据来源选择标题和网址
	private String getUrl() {
		String url = "";
		// A missing extra gives 0, which matches no case.
		int from = getIntent().getIntExtra("from", 0);
		// The username is stored in a field and appended as it is to whichever address is chosen.
		username = SharedPerferenceUtil.getAccount(this);
		switch (from) {
		case 4:
			title.setText("活动专区");
			url = getString(R.string.activity_url) + "?username=" + username;
			break;
		case 9:
			title.setText("我的推广码");
			url = getString(R.string.two_pc_url) + "?username=" + username;
			break;
		case 3:
			title.setText("宝民列表");
			url = getString(R.string.agent_list_url) + "?username=" + username;
			break;
		case 2:
			title.setText("用户列表");
			url = getString(R.string.user_list_url) + "?username=" + username;
			break;
		case 1:
			title.setText("理财分润");
			url = getString(R.string.coin_agent_profit_url) + "?username="
					+ username;
			Log.v("Tag", url);
			break;
		case 5:
			title.setText("兑换理财金");
			url = getString(R.string.financialExchange_url) + "?username="
					+ username;
			break;
		case 6:
			title.setText("二期资金转入");
			url = getString(R.string.two_three_url) + "?username=" + username;
			break;
		case 8:
			title.setText("收款记录");
			url = getString(R.string.discountBillRecord_url) + "?username=" + username;
		default:
			break;
		}
		return url;
	}
}
