/*
 * Receives WeChat share callbacks and leaves intent handling wholly to the Frontia share activity.
 */
package com.renrorio.yunqihui.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {

	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
	
}
