/*
 * Asks whether to install the bundled payment package. On yes it copies the asset out and opens
 * the system package installer on the file at Constant.ZZYF_PATH; on no it just closes the dialog.
 */
package com.renrorio.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renrorio.lhb.constant.Constant;
import com.renrorio.lhb.utils.InstalApkFromAsset;

import java.io.File;

/**
 * 未安装"左收右付"时提示安装自带的MPOS支付控件
 */
public class ShowHintDialog {

	public static void showMposApk(final Context context) {
		AlertDialog.Builder m = new AlertDialog.Builder(context);
		m.setTitle("提示");
		m.setMessage("完成支付需要安装mpos支付控件，是否安装？");
		m.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InstalApkFromAsset.copy(context, 0);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This flag is needed because the caller passes a plain Context, which may not be
				// an Activity and cannot start one without a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(Constant.ZZYF_PATH)), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		});
		m.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		m.show();
	}
}
