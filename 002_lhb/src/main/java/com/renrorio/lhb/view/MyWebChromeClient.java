/*
 * Shows a page's JavaScript alert as a native dialog that cannot be cancelled. Returning true
 * tells the WebView the alert is handled, and the page only resumes once the confirm button calls
 * result.confirm().
 */
package com.renrorio.lhb.view;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的alert用原生对话框显示
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(view.getContext()).setTitle("提示").setMessage(message).setCancelable(false)
				.setPositiveButton("确定", (dialog, which) -> result.confirm()).show();
		return true;
	}
}
