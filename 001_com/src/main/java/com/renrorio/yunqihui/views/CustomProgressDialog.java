/*
 * A centred loading dialog built by createDialog from the customprogressdialog layout and style.
 * Its image's background animation starts once the window gains focus, and setMessage fills the
 * message text and returns the dialog for chaining.
 */
package com.renrorio.yunqihui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.yunqihui.R;

/**
 * 加载进度对话框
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
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		Drawable background = imageView == null ? null : imageView.getBackground();
		// The AnimationDrawable is started on focus rather than at creation because it does not
		// run before its view is attached to a window.
		if (hasFocus && background instanceof AnimationDrawable) {
			((AnimationDrawable) background).start();
		}
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
