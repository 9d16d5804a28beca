/*
 * Downloads an update APK on a pool thread while a non-cancelable dialog and an ongoing
 * notification show the percentage, then opens the system installer. The worker never touches
 * views; it sends what-codes to a main-looper handler: 1 with the percent in arg1, 2 on success
 * and 3 on failure. The volatile cancelled flag is shared by both sides: cancelling stops the read
 * loop, and the handler drops every later message. downApk must run first, because it creates the
 * views and notification builder that showProgress uses.
 */
package com.renrorio.lhb.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.lhb.R;
import com.renrorio.lhb.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新安装包（对话框和通知栏显示进度），下载完成后交给系统安装
 */
public class UpdateUtil {
	private static final String CHANNEL_ID = "lhb_update";
	private static final int NOTIFY_ID = 1;
	private Context context;
	private String apkUrl;
	private File file;
	private AlertDialog dialog;
	private ProgressBar progressBar;
	private TextView progressTv;
	private NotificationManager notificationManager;
	private Notification.Builder builder;
	private RemoteViews remoteViews;
	/**
	 * Written on the main thread and read by the worker between buffer reads.
	 */
	private volatile boolean cancelled;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (cancelled) {
				return;
			}
			switch (msg.what) {
			case 1:
				showProgress(msg.arg1);
				break;
			case 2:
				finishDownload();
				installApk();
				break;
			case 3:
				finishDownload();
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Every download writes to the same Constant.APK_PATH file, replacing the previous one.
	 */
	public UpdateUtil(Context context, String apkUrl, int type) {
		this.context = context;
		this.apkUrl = apkUrl;
		this.file = new File(Constant.APK_PATH);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void downApk() {
		cancelled = false;
		View view = LayoutInflater.from(context).inflate(R.layout.down_hint, null);
		progressBar = (ProgressBar) view.findViewById(R.id.down_hint_progressbar);
		progressTv = (TextView) view.findViewById(R.id.down_hint_percent);
		// Back presses and outside touches cannot close the dialog, so the negative button is the
		// only way to stop the download from it.
		dialog = new AlertDialog.Builder(context).setTitle("正在下载联汇宝").setView(view).setCancelable(false)
				.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						UserCancleDownload();
					}
				}).create();
		dialog.show();
		// The channel is created once and reused on later downloads.
		if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
		}
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
		builder = new Notification.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_download)
				.setOngoing(true).setCustomContentView(remoteViews);
		// Shows 0% before the worker starts; the worker then reports only changes from that value.
		showProgress(0);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
	}

	private void download() {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(Constant.REQUEST_TIMEOUT);
			conn.setReadTimeout(Constant.SO_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				handler.sendEmptyMessage(3);
				return;
			}
			// getContentLength returns -1 when the server omits the length; percent then stays 0
			// and no progress messages are sent.
			long total = conn.getContentLength();
			long done = 0;
			int lastPercent = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while (!cancelled && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Long arithmetic keeps done * 100 from overflowing; for example, 3,000,000 of
				// 6,000,000 bytes gives 50. Messages are sent only when the value changes, so
				// there are at most about 100 of them.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					handler.obtainMessage(1, percent, 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			// On cancel the partial file is removed and no completion message is sent.
			if (cancelled) {
				file.delete();
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void showProgress(int percent) {
		progressBar.setProgress(percent);
		progressTv.setText(percent + "%");
		remoteViews.setProgressBar(R.id.noti_progressbar, 100, percent, false);
		remoteViews.setTextViewText(R.id.noti_textview, "联汇宝 已下载" + percent + "%");
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	private void finishDownload() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		notificationManager.cancel(NOTIFY_ID);
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Called from the dialog button. It clears the dialog and notification at once instead of
	 * waiting for the worker to notice the flag.
	 */
	public void UserCancleDownload() {
		cancelled = true;
		finishDownload();
		if (file.exists()) {
			file.delete();
		}
	}
}
