// Plain stand-in for the Baidu Frontia SDK's WeChat callback activity: it has no WeChat
// response to handle, so it just closes.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	protected boolean handleIntent() {
		return getIntent() != null;
	}
}
