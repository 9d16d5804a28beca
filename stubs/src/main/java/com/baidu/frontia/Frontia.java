// Plain stand-in for the Baidu Frontia SDK (com.baidu.frontia, discontinued, in no registry):
// only the members 001_com (yunqihui) calls. No network.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
	private static Context context;
	private static String apiKey;
	private static FrontiaSocialShare socialShare;

	public static synchronized boolean init(Context ctx, String key) {
		context = ctx == null ? null : ctx.getApplicationContext();
		apiKey = key;
		return true;
	}

	public static synchronized FrontiaSocialShare getSocialShare() {
		if (socialShare == null) {
			socialShare = new FrontiaSocialShare();
			if (context != null) {
				socialShare.setContext(context);
			}
		}
		return socialShare;
	}

	public static String getApiKey() {
		return apiKey;
	}
}
