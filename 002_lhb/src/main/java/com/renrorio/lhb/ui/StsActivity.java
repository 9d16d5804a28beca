/*
 * Activity helpers for subclasses: the shared background thread pool, a reusable loading dialog,
 * long toasts and a connectivity check.
 */
package com.renrorio.lhb.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.renrorio.lhb.utils.ThreadPoolManager;
import com.renrorio.lhb.view.CustomProgressDialog;

public class StsActivity extends Activity {

	ThreadPoolManager manager;
	ConnectivityManager connectivityManager;
	NetworkInfo info;
	private CustomProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ThreadPoolManager.getInstance();
	}

	/**
	 * 网络判断
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when no network is active; otherwise it reports
		// whether the active network is available.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				return ni.isAvailable();
			}
		}
		return false;
	}

	/**
	 * The dialog is created once and reused until stopProgressDialog clears it; showing is skipped
	 * while the activity is finishing.
	 */
	public void startProgressDialog() {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(this);
		}
		if (!isFinishing()) {
			dialog.show();
		}
	}

	public void stopProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Dropping the reference makes the next start build a fresh dialog.
			dialog = null;
		}
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog before the window goes away.
		stopProgressDialog();
		super.onDestroy();
	}
}
