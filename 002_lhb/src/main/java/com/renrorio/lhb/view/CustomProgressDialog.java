/*
 * Loading dialog whose image spins whenever its window gains focus. Build it through createDialog,
 * since that applies the theme and the layout that the other methods look up.
 */
package com.renrorio.lhb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;

/**
 * 加载进度对话框：旋转的图片 + 提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animation starts on focus, once the window is shown, and restarts each time focus
		// returns.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (hasFocus && imageView != null) {
			imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
		}
	}

	/**
	 * Returns this for chaining. Before the layout is set, the view is missing and the call does
	 * nothing.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
