// Plain stand-in for the JPush Android SDK (cn.jpush.android.api, not in any registry): only the
// members lhb calls. No push service, no network.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/**
	 * Does nothing here, while JPush's onResume and onPause feed its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
