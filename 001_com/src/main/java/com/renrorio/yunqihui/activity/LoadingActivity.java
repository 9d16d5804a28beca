/*
 * Splash screen that reconciles the download records with the packages installed on the device,
 * then routes to the next screen after about two seconds. A pool task reads the download table and
 * drops records marked "1" whose file is gone. It marks records that match an installed app as "0"
 * and publishes the list in Constant.installedlist. It then posts a delayed message. The handler
 * checks the network and opens the first-use ad screen or the home screen; without network it
 * toasts and closes two seconds later. If no pool exists, a Timer does the same routing without
 * the database pass.
 */
package com.renrorio.yunqihui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.utils.ApplicationUtils;
import com.renrorio.yunqihui.utils.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序的启动页面
 * 
 */
public class LoadingActivity extends StsActivity {
	ThreadPoolManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		manager = ThreadPoolManager.getInstance();
		// Keeps the application context, not the activity, in a static so other code can reach it
		// after this splash finishes.
		Constant.context=this.getApplicationContext();//保存全局上下文
		initData();
	}
	
	/**
	 * 初始化加载数据
	 */
	private void initData(){
		helper = new SqliteDBApkHelper(this);
		installeddblist=new ArrayList<ApkBean>();
		if (manager!=null) {
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					try {
						installeddblist = helper.QueryDownLoadApkList();
						installedsyslist = getInstalledApps(false);
						// A record in state "1" whose file is missing is deleted from both the
						// database and the list. Records with other states, or a null path or id,
						// are kept.
						if (installeddblist!=null&&installeddblist.size()>0) {
							Iterator<ApkBean> Iterator1 = installeddblist.iterator();// 迭代器
							while (Iterator1.hasNext()) {
								ApkBean apkBean = Iterator1.next();
								if (apkBean != null
										&& apkBean.getApkpath() != null
										&& apkBean.getApkstate() != null
										&& apkBean.getApkstate().equals("1")) {
									File file = new File(apkBean.getApkpath());
									if (file.exists() && file.isFile()) {
										continue;
									} else {
										if (apkBean.getApkid() != null) {
											helper.deleteApkById(apkBean.getApkid());
											Iterator1.remove();
										}
									}
								}
							}
						}
						spliteData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Any exception above is caught and printed, and this delayed message is still
					// posted, so the splash always moves on.
					handler.sendEmptyMessageDelayed(100, 2000);
				}
			});
		}else{
			// Fallback when the pool is unavailable: no database reconciliation runs, and the
			// network is checked on the Timer thread.
			handler.sendEmptyMessage(101);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (isNetworkConnected(getApplicationContext())) {
						if (ApplicationUtils.getInstance().isFirstUse(getApplicationContext())) {
							Intent intent=new Intent(LoadingActivity.this,AdActivity.class);
							startActivity(intent);
						} else {
							Intent intent=new Intent(LoadingActivity.this,HomeActivity.class);
							startActivity(intent);
						}
						finish();
					} else {
						finish();
					}
				}
			}, 2000);
		}
	}

	/**
	 * 加载的时候生成的handler
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if(isNetworkConnected(getApplicationContext())){
					// finish removes the splash from the back stack, so Back from the next screen
					// does not return here.
					if(ApplicationUtils.getInstance().isFirstUse(getApplicationContext())){
						Intent intent=new Intent(LoadingActivity.this,AdActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(LoadingActivity.this,HomeActivity.class);
						startActivity(intent);
					}
					finish();
				}else {
					// Posts the toast through case 101, then closes the splash two seconds later.
					handler.sendEmptyMessage(101);
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
				break;
			case 101:
				showToast("网络不可用，请连接网络后再试");
				break;
			}
		}
	};
	
	SqliteDBApkHelper helper;// 数据库对象
	ArrayList<ApkBean> installeddblist;// 数据库中已安装的软件
	ArrayList<ApkBean> installedsyslist;//系统中已安装的软件
	
	/**
	 * 对已安装的处理
	 */
	private void spliteData() {
		// Compares each database record with every installed app, matching by package name or by
		// label. On a match the record is set to "0" and saved, and the app is removed from the
		// system list. An installed app therefore marks at most one record. For example, with two
		// records for the same package, only the first is marked unless another app shares the
		// second's label.
		Iterator<ApkBean> dbIterator = installeddblist.iterator();
		
		while(dbIterator.hasNext()){
			ApkBean dbinstall = dbIterator.next();
			Log.i("loading", dbinstall.toString());
			Iterator<ApkBean> sysIterator = installedsyslist.iterator();
			while(sysIterator.hasNext()){
				ApkBean sysinstall = sysIterator.next();
				if(dbinstall!=null&&dbinstall.getPackagename()!=null&&sysinstall!=null&&sysinstall.getPackagename()!=null){
					if(dbinstall.getPackagename().equals(sysinstall.getPackagename())||dbinstall.getApkname().equals(sysinstall.getApkname())){
						dbinstall.setApkstate("0");
						helper.UpdateDownLoadApk(dbinstall);
						sysIterator.remove();
						break;
					}
				}
			}
		}
		// Publishes a new list holding the same beans, so later structural changes to
		// installeddblist do not affect it.
		Constant.installedlist=new ArrayList<>();
		Constant.installedlist.addAll(installeddblist);//保存数据
	}
	
	/**
	 * 获取当前系统中安装的所有程序
	 * @param getSysPackages 是否包含versionName为空的程序
	 * @return 已安装程序列表
	 */
	private ArrayList<ApkBean> getInstalledApps(boolean getSysPackages) {
		// With getSysPackages false, packages whose versionName is null are skipped. Each bean
		// carries only the app's label and package name.
		ArrayList<ApkBean> res = new ArrayList<ApkBean>();
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null)) {
				continue;
			}
			ApkBean bean=new ApkBean();
			bean.setApkname(p.applicationInfo.loadLabel(getPackageManager()).toString());
			bean.setPackagename(p.packageName);	
			res.add(bean);
		}
		return res;
	}
}
