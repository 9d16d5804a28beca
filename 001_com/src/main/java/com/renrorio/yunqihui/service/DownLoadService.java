/*
 * Runs a background Android service that queues APK download tasks received by broadcast and
 * downloads them one at a time. The worker thread MyDownloadThread waits while the static queue
 * downtask is empty; when no download is running it takes the head of the queue and calls
 * download(). download() picks a target file and submits a five-part DownLoadTask to the thread
 * pool. The listener callbacks add up progress, which MySendThread rebroadcasts every two seconds.
 * When a download finishes or fails, the callbacks drop the head of the queue, reset task and
 * isdowning, and notify the worker so it picks the next task. A second receiver watches package
 * installs and removals to update the SQLite records and the shared lists in Constant, optionally
 * deleting the APK file.
 */
package com.renrorio.yunqihui.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.activity.DownLoadManagerActivity;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.bean.Task;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.utils.DownLoadTask;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The lint warning is suppressed because handler is an anonymous Handler subclass that keeps a
 * reference to the enclosing service.
 */
@SuppressLint("HandlerLeak")
public class DownLoadService extends Service
{

    /**
     * Static, so the queue belongs to the class rather than to one service instance. The entry at
     * index 0 is the one being downloaded, and the finish, error and cancel paths all remove index
     * 0 when a download ends.
     */
    public static List<Task> downtask = new ArrayList<>();
    public DownLoadTask downLoadTask;
    /**
     * Running sum of the chunk lengths reported by every part's update callback. It is reset to 0
     * at the start of each download and rebroadcast by MySendThread.
     */
    public int progressVaue;
    /**
     * A Thread can be started only once, so this is started from the update callback guarded by
     * first, and only when progressVaue is already positive.
     */
    public MySendThread send;
    MyBroadCastRec broadCastRec;
    /**
     * Current task, set from downtask.get(0) by the worker thread. After each download ends it is
     * replaced with a fresh Task rather than null, which is why readers check getId() as well as
     * null.
     */
    Task task;
    /**
     * Target file of the current download, read again by the finish callback to install the APK
     * and to read its package info.
     */
    File file = null;
    /**
     * Throttle for the "download started" toast: it is cleared when shown and set back 6 seconds
     * later by a helper thread, so repeated starts within that window show it once.
     */
    boolean iscanshow = true;
    /**
     * Built with the no-argument constructor while the service is created, so it runs on the main
     * looper. That lets worker and pool threads show toasts by posting message codes 2, 100, 101
     * or 12.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 2:
                    Toast("连接服务器失败");
                    break;
                case 100:
                    if (iscanshow)
                    {
                        Toast("开始下载" + task.getName() + "\n下载完成后存放在" + Constant.APK_CACHE_PATH);
                        iscanshow = false;
                        // The helper thread only sleeps and then re-enables the toast; an
                        // interrupt just ends the sleep early.
                        new Thread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                try
                                {
                                    Thread.sleep(6000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                                iscanshow = true;
                            }
                        }).start();
                    }
                    break;
                case 101:
                    Toast("下载链接断开");
                    break;
                case 12:
                    Toast("下载失败");
                    break;
            }
        }

    };
    /**
     * True while the head of the queue is being downloaded. The worker thread starts a new
     * download only when it is false, and every finish, error, cancel and bad-URL path clears it.
     */
    boolean isdowning = false;
    /**
     * Volatile because both background loops read it as their exit condition while onDestroy
     * writes it on the main thread.
     */
    volatile boolean destroyed = false;
    /**
     * Gate for starting send. It is true only from onCreate until the first start, and both error
     * and cancel set it to false.
     */
    boolean first = true;
    /**
     * Whether the notification still has to be shown for the current download. It is reset to true
     * by every ACTION_DOWNLOAD broadcast and cleared by the first update callback.
     */
    boolean Isfirst = true;
    MyDownloadThread thread;
    ThreadPoolManager manager;
    /**
     * Tells MySendThread whether to broadcast progress. The update callback sets it; error and
     * cancel clear it.
     */
    boolean update = false;
    /**
     * Total size from the latest update callback, sent as the "total" extra of every progress
     * broadcast.
     */
    int alltotal = 0;
    int currentlength = 0;
    Notification notification;
    NotificationManager notifymanager;
    ThreadPoolManager poolManager;
    MyInstalledRec installedRec;
    /**
     * Database of downloaded APK records, written by apk id and looked up by package name in
     * MyInstalledRec.
     */
    SqliteDBApkHelper helper;
    RemoteViews remoteViews;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Sets up the pool, worker thread, notification and both receivers. A download can only begin
     * after a task arrives through MyBroadCastRec.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        poolManager = ThreadPoolManager.getInstance();
        first = true;
        thread = new MyDownloadThread();
        send = new MySendThread();
        manager = ThreadPoolManager.getInstance();

        // The worker is started before the receivers are registered. Because it checks
        // downtask.size() before waiting, a task queued before it reaches wait() is still picked
        // up.
        thread.start();

        // Must run before any update callback, since showNotifyInfo uses remoteViews and
        // notifymanager built here.
        initNotifation();

        broadCastRec = new MyBroadCastRec();
        installedRec = new MyInstalledRec();
        IntentFilter infilter = new IntentFilter(Constant.ACTION_DOWNLOAD);
        infilter.addAction(Constant.ACTION_CANCELDOWNLOAD);
        registerReceiver(broadCastRec, infilter);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        registerReceiver(installedRec, filter);

        helper = new SqliteDBApkHelper(this);
    }

    /**
     * Only the MEDIA_MOUNTED state counts as available; a read-only mount falls back to internal
     * storage in download().
     */
    public boolean isSDCardAvailable()
    {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Called only from the worker thread, with task set to the head of the queue. It returns as
     * soon as the DownLoadTask is submitted; the end of the download is handled in the listener
     * callbacks.
     */
    public void download()
    {
        if (task != null)
        {
            if (task.getName() == null)
            {
                // Unnamed tasks get a fixed prefix plus the current time in milliseconds, so names
                // are unique across calls made at different milliseconds.
                task.setName("YQH-" + System.currentTimeMillis());
            }
            Log.v("msg", "apkname:" + task.getName());
            task.setState("2");
            SharePerfenceUtil.setDownLoadingState(this);
            if (isSDCardAvailable())
            {
                // The name comes from the broadcast Task and may hold path segments. isInsideDir
                // compares canonical paths, and if the file escapes the cache dir only the last
                // name component is kept, e.g. name "../x" becomes APK_CACHE_PATH/x.apk.
                file = new File(Constant.APK_CACHE_PATH, task.getName()
                        + ".apk");
                if (!isInsideDir(new File(Constant.APK_CACHE_PATH), file))
                {
                    file = new File(Constant.APK_CACHE_PATH,
                            new File(task.getName()).getName() + ".apk");
                }
            }
            else
            {
                // No separator is inserted, so the file sits beside the files dir, e.g.
                // ".../files" + "app" + ".apk" gives ".../filesapp.apk". That is why the
                // containment check uses the parent of getFilesDir().
                String apkpath = getFilesDir().getAbsolutePath()
                        + task.getName() + ".apk";
                file = new File(apkpath);
                if (!isInsideDir(getFilesDir().getParentFile(), file))
                {
                    file = new File(getFilesDir().getAbsolutePath()
                            + new File(task.getName()).getName() + ".apk");
                }
            }

            // Creates the parent dirs and an empty file so DownLoadTask has a target. An
            // IOException is only logged and the download still proceeds.
            if (!file.exists())
            {
                file.getParentFile().mkdirs();
                try
                {
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // The URL must be non-empty and start with "http", which also admits https. Any other
            // value goes to the branch that posts message 101 and drops the task.
            if (task.getUrl() != null && !task.getUrl().equals("")
                    && task.getUrl().startsWith("http"))
            {
                // download split across 5 threads
                downLoadTask = new DownLoadTask(task.getUrl(),
                        file.getAbsolutePath(), 5);
                // The start toast and the pool submission both depend on manager; if it were null,
                // isdowning would stay true with no download running.
                if (manager != null)
                {
                    handler.sendEmptyMessage(100);
                    manager.addTask(downLoadTask);
                }
                // Reset here so the sum counts only this download's chunks.
                progressVaue = 0;
                downLoadTask
                        .setListener(
                                new DownLoadTask.DownlaodListener()
                                {

                                    @Override
                                    public void update(int total, int len, int threadid)
                                    {
                                        if (progressVaue > 0 && first)
                                        {
                                            send.start();
                                            first = false;
                                        }
                                        update = true;
                                        // Shows the notification once per download, on its first
                                        // progress report.
                                        if (Isfirst)
                                        {
                                            showNotifyInfo();
                                            Isfirst = false;
                                        }
                                        alltotal = total;
                                        progressVaue += len;
                                    }

                                    @Override
                                    public void downLoadFinish(int totalSucess)
                                    {
                                        Log.v("msg", "totalSucess:" + totalSucess);
                                        SharePerfenceUtil.clearIsDownLoading(DownLoadService.this);
                                        // every one of the 5 threads finished
                                        if (totalSucess == 5)
                                        {
                                            // Installation depends on a user preference. The
                                            // notification id 100 is the same one posted by
                                            // showNotifyInfo.
                                            if (SharePerfenceUtil.getInstallAfterDownLoad(DownLoadService.this))
                                            {
                                                installApk(file);
                                            }
                                            if (notifymanager != null)
                                            {
                                                notifymanager.cancel(100);
                                            }

                                            // keepDownLoadApkPath and updateDownPro read task and
                                            // file, so they must run before task is replaced
                                            // below.
                                            sendDownLoadCount();
                                            keepDownLoadApkPath();
                                            // Marks only the first apkslist entry with the
                                            // finished task's id as state "1".
                                            for (int i = 0; i < Constant.apkslist.size(); i++)
                                            {
                                                if (Constant.apkslist.get(i) != null && Constant.apkslist.get(i).getApkid() != null && Constant.apkslist.get(i).getApkid().equals(task.getId()))
                                                {
                                                    Constant.apkslist.get(i).setApkstate("1");
                                                    break;
                                                }
                                            }
                                            // Sends progress equal to the total size with this
                                            // task's id, so receivers can see the download reach
                                            // its end.
                                            updateDownPro(alltotal);
                                            // The notify wakes the worker if it is blocked in
                                            // wait(). Otherwise it is in its one-second sleep and
                                            // picks up the new head on the next pass, now that
                                            // isdowning is false.
                                            if (downtask != null && downtask.size() > 0)
                                            {
                                                downtask.remove(0);
                                            }
                                            task = new Task();
                                            isdowning = false;
                                            synchronized (thread)
                                            {
                                                thread.notify();
                                            }
                                        }
                                        else
                                        {
                                            // A partial result gets the same queue cleanup as
                                            // success, but no install, no record and no
                                            // notification cancel; message 12 shows the failure
                                            // toast.
                                            if (downtask != null && downtask.size() > 0)
                                            {
                                                downtask.remove(0);
                                            }
                                            task = new Task();
                                            isdowning = false;
                                            synchronized (thread)
                                            {
                                                thread.notify();
                                            }
                                            Message msg = Message.obtain(
                                                    handler, 12);
                                            msg.sendToTarget();
                                        }
                                    }

                                    // Reads the package name and version from the downloaded
                                    // archive; getPackageArchiveInfo returns null if the file
                                    // cannot be parsed, and then nothing is stored.
                                    private void keepDownLoadApkPath()
                                    {
                                        PackageManager pm = getPackageManager();
                                        PackageInfo info = pm
                                                .getPackageArchiveInfo(file.getAbsolutePath().toString(), PackageManager.GET_ACTIVITIES);
                                        if (info != null)
                                        {
                                            ApplicationInfo appInfo = info.applicationInfo;
                                            String packageName = appInfo.packageName
                                                    .toString();
                                            String version = info.versionName
                                                    .toString();
                                            if (packageName != null
                                                    && task.getId() != null
                                                    && task.getName() != null)
                                            {
                                                ApkBean object = new ApkBean();
                                                object.setApkid(task.getId());
                                                object.setApkname(task.getName());
                                                object.setApkicon(task.getIcon());
                                                // Records without a size get a fixed placeholder
                                                // text.
                                                if (task.getSize() != null)
                                                {
                                                    object.setApksize(task.getSize());
                                                }
                                                else
                                                {
                                                    object.setApksize("未知");
                                                }
                                                object.setPackagename(packageName);
                                                object.setApkstate("1");
                                                object.setApkpath(file.getAbsolutePath().toString());
                                                object.setApkversion(version);
                                                // The record is added to installedlist and the
                                                // database only when no entry with this apk id
                                                // exists, so downloading the same apk again does not
                                                // duplicate it.
                                                boolean falg = true;
                                                if (Constant.installedlist != null && Constant.installedlist.size() > 0)
                                                {
                                                    for (int i = 0; i < Constant.installedlist.size(); i++)
                                                    {
                                                        if (Constant.installedlist.get(i) != null && Constant.installedlist.get(i).getApkid() != null && task != null && task.getId() != null && Constant.installedlist.get(i).getApkid().equals(task.getId()))
                                                        {
                                                            falg = false;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (falg)
                                                {
                                                    Constant.installedlist.add(object);

                                                    helper.SaveDownLoadApk(object);
                                                    Log.i("db", "save---" + object.toString());
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void downLoadError(int type)
                                    {
                                        Log.d("msg", "type:" + type);
                                        SharePerfenceUtil.clearIsDownLoading(DownLoadService.this);
                                        update = false;
                                        first = false;
                                        alltotal = 0;
                                        // alltotal is zeroed just before, so this broadcast
                                        // carries progress 0 and total 0 with the failed task's
                                        // id.
                                        updateDownPro(0);
                                        if (downtask != null
                                                && downtask.size() > 0)
                                        {
                                            downtask.remove(0);
                                        }
                                        task = new Task();
                                        isdowning = false;
                                        synchronized (thread)
                                        {
                                            thread.notify();
                                        }
                                        Message msg = Message.obtain(
                                                handler, 12);
                                        msg.sendToTarget();

                                        // An extra toast is shown when no active network is
                                        // reported, on top of the generic failure message.
                                        if (!DownLoadService.this
                                                .isNetworkConnected(DownLoadService.this))
                                        {
                                            Toast("网络不可用");
                                        }
                                        if (notifymanager != null)
                                        {
                                            notifymanager.cancel(100);
                                        }

                                    }
                                });
            }
            else
            {
                // The bad task is removed by object, which is the head since task came from
                // downtask.get(0). No notify is needed because the worker is polling while the
                // queue is non-empty.
                handler.sendEmptyMessage(101);
                SharePerfenceUtil.clearIsDownLoading(this);
                downtask.remove(task);
                task = new Task();
                isdowning = false;
            }
        }

    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The separator is appended so
     * that base "/a/b" does not accept "/a/bc/x". An IOException answers false, which makes
     * download() fall back to the bare file name.
     */
    private boolean isInsideDir(File baseDir, File target)
    {
        try
        {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    // 是否联网
    public boolean isNetworkConnected(Context context)
    {
        // A null context or no active network gives false; otherwise the active network's
        // isAvailable() decides.
        if (context != null)
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null)
            {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Broadcasts ACTION_SENDPROGRESS with progress, apkid and alltotal as total. Nothing is sent
     * when task is null or has no id.
     */
    public void updateDownPro(int progress)
    {
        if (task != null && task.getId() != null)
        {
            Intent inbroad = new Intent(Constant.ACTION_SENDPROGRESS);
            Bundle bundle = new Bundle();
            bundle.putInt("progress", progress);
            bundle.putString("apkid", task.getId());
            bundle.putInt("total", alltotal);
            inbroad.putExtras(bundle);
            sendBroadcast(inbroad);
        }
    }

    /**
     * Opens the system installer with a file URI and the APK MIME type. Any exception, such as no
     * activity handling the intent, is logged and ignored.
     */
    private void installApk(File file)
    {

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // Required because the service context has no activity task to start the installer in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Stops and drops the running DownLoadTask and clears the progress flags. It leaves downtask
     * and task alone; the callers remove the queue entry themselves.
     */
    public void cancleDownload()
    {
        if (downLoadTask != null)
        {
            downLoadTask.cancel();
            downLoadTask = null;
        }
        first = false;
        update = false;
        isdowning = false;
        if (notification != null)
        {
            notifymanager.cancel(100);
        }
    }

    /**
     * Builds the single notification reused for every download under id 100. Tapping it opens
     * DownLoadManagerActivity, and FLAG_AUTO_CANCEL removes it after the tap.
     */
    public void initNotifation()
    {
        notifymanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(
                android.R.drawable.stat_sys_download, "正在下载",
                System.currentTimeMillis());
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notification.contentIntent = PendingIntent.getActivity(
                DownLoadService.this, 100, new Intent(this, DownLoadManagerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = remoteViews;
        // Assigning the field replaces any previous flags, so only auto-cancel is set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;

    }

    /**
     * remoteViews is the notification's contentView, so changing its text and re-posting id 100
     * updates the shown notification in place.
     */
    public void showNotifyInfo()
    {
        if (task != null && task.getName() != null)
        {
            remoteViews.setTextViewText(R.id.noti_textview, "正在下载:" + task.getName());

        }
        else
        {
            remoteViews.setTextViewText(R.id.noti_textview, "有新下载任务");
        }
        notifymanager.notify(100, notification);

    }

    /**
     * Toast.makeText needs a thread with a Looper; the handler cases call this on the main thread.
     */
    public void Toast(String msg)
    {
        Toast.makeText(DownLoadService.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy()
    {
        // destroyed is set before the interrupts. The threads catch the InterruptedException
        // thrown from wait or sleep, then leave their loops on the next check.
        destroyed = true;
        thread.interrupt();
        send.interrupt();
        cancleDownload();
        unregisterReceiver(broadCastRec);
        unregisterReceiver(installedRec);
        super.onDestroy();
    }

    /**
     * Posts the task id with type "insnum" to the address built from the ip and sethot string
     * resources. It runs on the pool because network I/O is not allowed on the main thread, and
     * the response is ignored.
     */
    public void sendDownLoadCount()
    {
        if (poolManager != null)
        {
            poolManager.addTask(new Runnable()
            {

                @Override
                public void run()
                {
                    HttpUtil httpUtil = new HttpUtil();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", task.getId());
                    map.put("type", "insnum");
                    httpUtil.doPost(DownLoadService.this.getString(R.string.ip)
                            .concat(DownLoadService.this
                                            .getString(R.string.sethot)),
                            map);
                }
            });
        }
    }

    /**
     * Runs on the main thread. ACTION_DOWNLOAD appends a task to the queue; ACTION_CANCELDOWNLOAD
     * removes one by apkid, or cancels the current one when no apkid is given.
     */
    class MyBroadCastRec extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The task arrives as a Serializable extra. It is rejected when null, when its id is
            // null, or when a queued task has the same id.
            if (action.equals(Constant.ACTION_DOWNLOAD))
            {// 下载

                Isfirst = true;

                Task task = (Task) intent.getSerializableExtra("task");
                boolean canadd = true;
                if (downtask != null && downtask.size() > 0)
                {
                    // The duplicate scan walks from the end of the queue and stops at the first
                    // match.
                    for (int i = downtask.size() - 1; i > -1; i--)
                    {// 防止已加载过
                        if (downtask.get(i) != null && task != null
                                && task.getId() != null
                                && downtask.get(i).getId().equals(task.getId()))
                        {
                            canadd = false;
                            break;
                        }
                    }

                }
                if (canadd)
                {
                    if (task != null && task.getId() != null)
                    {
                        downtask.add(task);
                        Toast.makeText(getApplicationContext(), "成功加入下载队列",
                                Toast.LENGTH_SHORT).show();

                        // The worker is woken only when idle; during a download it polls once per
                        // second and finds the new entry after the current one ends.
                        if (!isdowning)
                        {
                            synchronized (thread)
                            {
                                thread.notify();
                            }

                        }
                    }
                }
            }
            else if (action.equals(Constant.ACTION_CANCELDOWNLOAD))
            {
                // 停止下载
                if (intent.hasExtra("apkid"))
                {// 待下载列表中删除
                    // The stored record is deleted and the first apkslist entry with this id is
                    // set to "-1" whether or not the task is queued or running.
                    String id = intent.getStringExtra("apkid");
                    helper.deleteApkById(id);
                    if (id != null && Constant.apkslist != null && Constant.apkslist.size() > 0)
                    {
                        for (int i = 0; i < Constant.apkslist.size(); i++)
                        {
                            if (Constant.apkslist.get(i) != null && Constant.apkslist.get(i).getApkid() != null && id != null && Constant.apkslist.get(i).getApkid().equals(id))
                            {
                                Constant.apkslist.get(i).setApkstate("-1");
                                break;
                            }
                        }

                    }
                    if (id != null)
                    {
                        if (task != null && task.getId() != null
                                && id.equals(task.getId()))
                        {

                            alltotal = 0;
                            updateDownPro(alltotal);

                            // For the running task, progress 0 is broadcast before cancelling, and
                            // the entry is removed by object.
                            cancleDownload();
                            downtask.remove(task);
                        }
                        else
                        {
                            // iterator.remove keeps the loop valid while removing; only the first
                            // queued task with this id is dropped.
                            for (Iterator<Task> iterator = downtask.iterator(); iterator.hasNext(); )
                            {
                                Task task = iterator.next();
                                if (task != null && task.getId() != null
                                        && task.getId().equals(id))
                                {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }


                }
                else
                {

                    // Without an apkid, the current download is cancelled, its apkslist entry is
                    // set to "-1", and the head of the queue is removed.
                    alltotal = 0;
                    updateDownPro(alltotal);

                    cancleDownload();
                    if (Constant.apkslist != null && Constant.apkslist.size() > 0)
                    {
                        for (int i = 0; i < Constant.apkslist.size(); i++)
                        {
                            if (Constant.apkslist.get(i) != null && Constant.apkslist.get(i).getApkid() != null && task != null && task.getId() != null && Constant.apkslist.get(i).getApkid().equals(task.getId()))
                            {
                                Constant.apkslist.get(i).setApkstate("-1");
                                break;
                            }
                        }
                    }

                    if (downtask != null && downtask.size() > 0)
                    {
                        // task is replaced only when an entry was removed, so the next head is
                        // read fresh by the worker.
                        downtask.remove(0);

                        task = new Task();
                    }
                }
                // isdowning is cleared and the worker woken so it moves on to whatever is now at
                // the head of the queue.
                isdowning = false;

                if (!isdowning)
                {
                    synchronized (thread)
                    {
                        thread.notify();
                    }
                }
            }
        }

    }

    /**
     * Single consumer of downtask. It waits on its own monitor, the same object the receivers and
     * callbacks synchronize on before calling notify.
     */
    class MyDownloadThread extends Thread
    {
        @Override
        public void run()
        {
            while (!destroyed)
            {
                // An empty queue blocks in wait() until a notify or an interrupt, then the loop
                // re-checks destroyed and the queue size.
                if (downtask.size() <= 0)
                {

                    synchronized (this)
                    {
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    super.run();
                    continue;
                }
                // download() returns right after submitting, so isdowning stays true and this
                // branch is skipped until a callback or receiver clears it.
                if (!isdowning)
                {
                    task = downtask.get(0);
                    isdowning = true;
                    download();
                }
                try
                {
                    // While the queue is non-empty the loop polls once per second instead of
                    // waiting.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the stored records in step with installs and removals. Record state "1" means
     * downloaded and "0" means installed through this app's download.
     */
    class MyInstalledRec extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
            {
                Log.i("file", "ACTION_PACKAGE_ADDED");
                // The data string has the form "package:<name>", and substring(8) drops the
                // 8-character scheme prefix.
                String packageName = intent.getDataString().substring(8);
                if (packageName != null)
                {
                    ApkBean bean = helper.QueryDownLoadApkByPagename(packageName);
                    // Only a downloaded record, state "1", becomes "0" in both the database and
                    // every matching installedlist entry.
                    if (bean != null && bean.getApkstate() != null && bean.getApkstate().equals("1"))
                    {
                        bean.setApkstate("0");
                        helper.UpdateDownLoadApk(bean);
                        if (Constant.installedlist != null && Constant.installedlist.size() > 0)
                        {
                            for (int i = 0; i < Constant.installedlist.size(); i++)
                            {
                                if (Constant.installedlist.get(i) != null && Constant.installedlist.get(i).getApkid() != null && bean.getApkid() != null && Constant.installedlist.get(i).getApkid().equals(bean.getApkid()))
                                {
                                    Constant.installedlist.get(i).setApkstate("0");
                                }
                            }


                        }
                    }


                    // When the delete-after-install preference is set, the stored APK file is
                    // deleted. The check also needs task to be non-null, which holds only after
                    // the first download has started.
                    if (SharePerfenceUtil.getDeleteAfterDownLoad(DownLoadService.this)) // 删除安装包
                    {
                        if (task != null && bean != null && bean.getApkpath() != null)
                        {
                            File file;
                            try
                            {
                                file = new File(bean.getApkpath());
                                if (file.exists() && file.isFile())
                                {
                                    file.delete();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
            {
                // Same "package:" prefix stripping as for additions.
                String packageName = intent.getDataString().substring(8);
                Log.i("file", "ACTION_PACKAGE_REMOVED" + packageName);

                ApkBean bean = helper.QueryDownLoadApkByPagename(packageName);
                // Only records in state "0" are handled. The row, the first installedlist match
                // and the file are removed, and the first apkslist match is set to "-1".
                if (bean != null && bean.getApkstate() != null && bean.getApkstate().equals("0"))
                {

                    if (bean != null && bean.getApkid() != null && helper != null)
                        helper.deleteApkById(bean.getApkid());
                    if (Constant.installedlist != null && Constant.installedlist.size() > 0)
                    {
                        for (int i = 0; i < Constant.installedlist.size(); i++)
                        {
                            if (Constant.installedlist.get(i) != null && Constant.installedlist.get(i).getApkid() != null && bean.getApkid() != null && Constant.installedlist.get(i).getApkid().equals(bean.getApkid()))
                            {
                                Constant.installedlist.remove(i);
                                break;
                            }
                        }
                    }
                    if (Constant.apkslist != null && Constant.apkslist.size() > 0)
                    {
                        for (int i = 0; i < Constant.apkslist.size(); i++)
                        {
                            if (Constant.apkslist.get(i) != null && Constant.apkslist.get(i).getApkid() != null && bean.getApkid() != null && Constant.apkslist.get(i).getApkid().equals(bean.getApkid()))
                            {
                                Constant.apkslist.get(i).setApkstate("-1");
                                break;
                            }
                        }

                    }
                    try
                    {
                        if (bean.getApkpath() != null)
                        {
                            File file = new File(bean.getApkpath());
                            if (file.exists() && file.isFile())
                            {
                                file.delete();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // ACTION_REMOVENOTIFY is broadcast even without an id, in which case it
                    // carries no apkid extra.
                    Intent intent2 = new Intent(
                            Constant.ACTION_REMOVENOTIFY);
                    if (bean.getApkid() != null)
                        intent2.putExtra("apkid", bean.getApkid());
                    sendBroadcast(intent2);
                }

            }

        }
    }

    /**
     * Started at most once per service, from the first update callback after progress turns
     * positive. It runs until destroyed.
     */
    public class MySendThread extends Thread
    {
        @Override
        public void run()
        {
            while (!destroyed)
            {
                // Rebroadcasts the running total every two seconds while a download reports
                // progress; error and cancel stop it by clearing update.
                if (update)
                {
                    if (progressVaue > 0)
                    {
                        updateDownPro(progressVaue);
                    }

                }

                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
