/*
 * Base activity that calls the subclass's refresh() when connectivity changes from unavailable to
 * available. A receiver for the connectivity broadcast is registered in onCreate and reads the
 * active network. The shared static Constant.firstHasNet remembers whether the last state had a
 * network, so refresh runs only on the transition and not on every broadcast while online. Losing
 * the network clears the flag and shows a toast.
 */
package com.renrorio.lhb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.renrorio.lhb.constant.Constant;

public abstract class NeedRefreshStsActivity extends StsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 监听网络状态改变，当有网络时就刷新数据
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStateReceiver, mFilter);
	}

	BroadcastReceiver netStateReceiver = new BroadcastReceiver() // 检测网络是否满足条件
	{
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// connectivityManager and info are fields inherited from StsActivity; a null info
				// means no active network at all.
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null) {
					boolean secHasNet = info.isAvailable(); // 判断是否有网
					// Example: flag false and network available gives refresh() and the flag turns
					// true; a later broadcast while still online does nothing.
					if (Constant.firstHasNet == false) {
						if (secHasNet) { // 从没网状态转为有网状态，才会进行数据加载
							refresh();
						}
					}
					Constant.firstHasNet = true;
					if (!secHasNet) { // 无网状态就提示网络不给力
						Constant.firstHasNet = false;
						showToast("网络不给力");
					}
				} else {
					showToast("网络不给力");
					Constant.firstHasNet = false;
				}
			}
		}
	};

	public abstract void refresh();
}
