/*
 * Fragment counterpart of the activity helpers: the shared thread pool, a loading dialog and
 * toasts, each skipped while the fragment has no activity.
 */
package com.renrorio.lhb.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.renrorio.lhb.utils.ThreadPoolManager;
import com.renrorio.lhb.view.CustomProgressDialog;

public class StsFragment extends Fragment {

	/**
	 * Every instance holds the same process-wide pool singleton.
	 */
	ThreadPoolManager manager = ThreadPoolManager.getInstance();
	private CustomProgressDialog dialog;

	public boolean isNetworkConnected(Context context) {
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
	 * Returns quietly when detached. The dialog is built on the activity present at first use and
	 * reused until it is stopped.
	 */
	public void startProgressDialog() {
		if (getActivity() == null) {
			return;
		}
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(getActivity());
		}
		dialog.show();
	}

	public void stopProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Cleared so that the next start creates a new dialog.
			dialog = null;
		}
	}

	public void showToast(String content) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
		}
	}
}
