/*
 * Shows a popup with a progress bar that downloads an app package and hands it to the system
 * installer. The constructor inflates and configures the window, then starts the download on the
 * shared thread pool if a network is active. DownLoadTask callbacks add the reported lengths into
 * progressVaue, and MySendThread copies that value to the bar every two seconds while keepon and
 * update are set. When the task finishes, the file is installed only if the package name and
 * signatures match the installed app; otherwise a failure toast is posted.
 */
package com.renrorio.yunqihui.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.utils.DownLoadTask;
import com.renrorio.yunqihui.utils.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** 
 * 升级 弹出窗
 */
public class UpdatePopWindow extends PopupWindow {
View view;
ProgressBar update_progressbarid;
TextView updatecancel_tvid;
public DownLoadTask downLoadTask;
Context context;
int width;
/**
 * Running sum of every len passed to the update callback; MySendThread reads it and pushes it to
 * the bar.
 */
public int progressVaue;
public File file;
public MySendThread send;
ThreadPoolManager manager = null;
boolean keepon = true; //是否继续运行线程
boolean update = false; //是否更新进度条
/**
 * alltotal holds the last total reported and becomes the bar's maximum; currentlength holds the
 * last value given to updateDownPro.
 */
int alltotal = 0, currentlength = 0;
String url;//下载路径
/**
 * Created without a Looper argument, so it runs on the thread that builds the window; codes 2 and
 * 12 become toasts there.
 */
Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			ToastMsg("连接服务器失败");
			break;

		case 12:
			ToastMsg("下载失败");
			break;
		}

	}
};

@SuppressWarnings("deprecation")
public UpdatePopWindow(Context context, int width, String url) {
	super(context);
	this.context = context;
	this.width = width;
	// A null or empty url leaves the field null, so downApk falls back to Constant.DOWN_APK_PATH.
	if (url != null && !url.equals("")) {
		this.url = url;
	}
	manager = ThreadPoolManager.getInstance(); // 线程池
	this.send = new MySendThread();
	// Must run before initpopview, which sets the inflated view as the window content.
	findViewById();
	initpopview();
	if (isNetworkConnected(context)) {
		downApk();
	} else {
		Toast.makeText(context, context.getString(R.string.net_work_not_use),
				Toast.LENGTH_LONG).show();
	}

}

public class MySendThread extends Thread {

	public void run() {
		// Stops within two seconds of keepon being cleared by cancleDownload or downLoadError.
		while (keepon) {
			if (update) {
				updateDownPro(progressVaue);
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

/**
 * Lets send be started at most once, since a Thread can only be started one time.
 */
boolean first = true;

private void downApk() {
	if (isSDCardAvailable()) {
		try {
			file = new File(Constant.APK_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} else {
		String apkpath = new StringBuilder(context.getFilesDir()
				.getAbsolutePath()).append("/YunQiHui.apk").toString();
		file = new File(apkpath);
	}

	first = true;
	// Creates the parent folders and an empty file, so DownLoadTask always gets an existing path.
	if (!file.exists()) {
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// Only a string starting with "http" is used; anything else downloads from
	// Constant.DOWN_APK_PATH.
	if (url != null && !url.equals("") && url.startsWith("http")) {
		downLoadTask = new DownLoadTask(url, file.getAbsolutePath(), 5);
	} else {
		downLoadTask = new DownLoadTask(Constant.DOWN_APK_PATH,
				file.getAbsolutePath(), 5);
	}

	if (manager != null)
		manager.addTask(downLoadTask);
	Log.i("Constant.DOWN_APK_PATH", Constant.DOWN_APK_PATH);
	downLoadTask.setListener(new DownLoadTask.DownlaodListener() {

		@Override
		public void update(int total, int len, int threadid) {
			// Example: the first callback with len 1024 sees progressVaue 0, so it starts nothing
			// and sets the sum to 1024; the second callback starts the polling thread.
			if (progressVaue > 0 && first) {
				update = true;
				send.start();
				first = false;
			}
			alltotal = total;
			progressVaue += len;
		}

		@Override
		public void downLoadFinish(int totalSucess) {
			// 5 is the same value passed as the third DownLoadTask argument.
			if (totalSucess == 5 && isSignedAsInstalledApp(file)) {
				installApk();
				// The installer still reads the apk, so it is kept.
				file = null;
				cancleDownload();
			} else {
				Message.obtain(handler, 12).sendToTarget();
			}

		}

		@Override
		public void downLoadError(int type) {
			// Clearing these ends the polling loop and keeps a later update callback from starting
			// it.
			keepon = false;
			update = false;
			first = false;
			Message.obtain(handler, 12).sendToTarget();
			if (!isNetworkConnected(context)) {
				ToastMsg("网络不可用");
			}
		}

	});
}

private void initpopview() {
	this.setContentView(this.view);
	this.setWidth(width);
	this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	this.setFocusable(true);
	this.setAnimationStyle(R.anim.update_alpha);
	ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffffff"));
	this.setBackgroundDrawable(dw);
	// Outside touches do not dismiss the window; only the cancel text does.
	this.setOutsideTouchable(false);

}

private void findViewById() {
	view = LayoutInflater.from(context).inflate(R.layout.pop_update, null);
	update_progressbarid = (ProgressBar) view
			.findViewById(R.id.update_progressbarid);
	updatecancel_tvid = (TextView) view.findViewById(R.id.updatecancel_tvid);

	updatecancel_tvid.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// cancleDownload also calls dismiss, so this first call only hides the window sooner.
			dismiss();
			cancleDownload();
		}
	});
}

public void updateDownPro(int pro) {
	// Example: with currentlength 2000, pro 3000 moves the bar, but pro 2000 does not;
	// currentlength takes pro either way.
	if(pro>currentlength) {
		update_progressbarid.setProgress(pro);
		update_progressbarid.setMax(alltotal);
	}
	currentlength = pro;
}

/**
 * 判断网络是否可用
 */
public boolean isNetworkConnected(Context context) {
	// Returns false for a null context or when there is no active network.
	if (context != null) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
	}
	return false;
}

public boolean isSDCardAvailable() {
	return (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED));
}

/**
 * True only when the archive parses, carries signatures, has this app's package name, and its
 * signature array equals the installed one element by element.
 */
private boolean isSignedAsInstalledApp(File apk) {
	if (apk == null || !apk.exists()) {
		return false;
	}
	PackageManager pm = context.getPackageManager();
	PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
			PackageManager.GET_SIGNATURES);
	if (archive == null || archive.signatures == null
			|| !context.getPackageName().equals(archive.packageName)) {
		return false;
	}
	try {
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES);
		return installed.signatures != null
				&& Arrays.equals(installed.signatures, archive.signatures);
	} catch (PackageManager.NameNotFoundException e) {
		return false;
	}
}

private void installApk() {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.fromFile(file),
			"application/vnd.android.package-archive");
	// NEW_TASK lets the install screen start from a context that is not an Activity.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
}

public void cancleDownload() {
	first = false;
	keepon = false;
	update = false;
	// Deletes the partial apk before cancelling the task; also called after install starts, when
	// file is already cleared so the apk is kept.
	if (file != null && file.exists())
		file.delete();
	// Nulling the task makes later calls skip the cancel step.
	if (downLoadTask != null) {
		downLoadTask.cancel();
		downLoadTask = null;
	}
	this.dismiss();
}

public void ToastMsg(String toastmsg) {
	Toast.makeText(context, toastmsg, Toast.LENGTH_LONG).show();
}
}
