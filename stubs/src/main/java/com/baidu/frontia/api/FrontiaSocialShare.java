// Plain stand-in for the Baidu Frontia SDK's social share service. The real one posts to
// Baidu/WeChat/Weibo/QQ servers; this one sends nothing, logs the share and reports it to the
// listener as done (onSuccess) on the main thread.
package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FrontiaSocialShare {
	private Context context;
	private final Map<String, String> clientIds = new HashMap<String, String>();

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Only stored here and never read, while Frontia uses it as the app id it shares to that
	 * platform under.
	 */
	public void setClientId(String mediaType, String appId) {
		clientIds.put(mediaType, appId);
	}

	public void share(FrontiaSocialShareContent content, String mediaType, final FrontiaSocialShareListener listener, boolean isSilent) {
		Log.i("FrontiaSocialShare", "share to " + mediaType + ": " + (content == null ? null : content.getTitle() + " / "
				+ content.getContent() + " / " + content.getLinkUrl() + " / " + content.getImageUri()));
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}
}
