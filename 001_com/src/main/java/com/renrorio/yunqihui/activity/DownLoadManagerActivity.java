/*
 * Shows the download manager screen as two lists: tasks still downloading, read live from
 * DownLoadService.downtask, and finished downloads kept in the apk database. On first load the
 * database rows are handed to the inherited manager, matched against the packages on the device,
 * and the rows found there are marked state "0". The result is cached in Constant.installedlist
 * and posted to the handler, which rebuilds both adapters on the main thread. Three broadcast
 * receivers, registered in onCreate and removed in onDestroy, reuse that shared cache to refresh
 * the lists on download progress, on package installs and when a finished download's notification
 * is cleared.
 */
package com.renrorio.yunqihui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.DownloadedListAdapter;
import com.renrorio.yunqihui.adapter.DownloadingListAdapter;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.service.DownLoadService;
import com.renrorio.yunqihui.views.CusGroupListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载管理
 */
public class DownLoadManagerActivity extends StsActivity{
	ImageView attention_tohomeivid,homemore_ivid;
	TextView attention_titletvid;
	CusGroupListView downloading_cusgroup_listviewid,downloaded_cusgroup_listviewid;
	DownloadingListAdapter adapter;
	SqliteDBApkHelper helper;
	ArrayList<ApkBean> alllist = new ArrayList<ApkBean>();
	/**
	 * Finished-download rows shown in the lower list; the background task and the receivers
	 * replace it wholesale, mostly by taking Constant.installedlist.
	 */
	ArrayList<ApkBean> installedlist = new ArrayList<ApkBean>();
	DownloadedListAdapter dowloadedadapter;
	/**
	 * 更新进度广播
	 */
	MyProgressBroadcastReceiver receiver;
	/**
	 * 安装广播
	 */
	MyInstalledRec installedRec;
	/**
	 * 删除进度广播
	 */
	RemoveRec removeRec;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadmanager);
		// The helper must exist before initListener runs, because the adapters built there and
		// every later adapter take it.
		helper = new SqliteDBApkHelper(this);
		findViewById();
		initBaseView();
		initListener();
		receiver = new MyProgressBroadcastReceiver();
        registerReceiver(receiver, new IntentFilter(Constant.ACTION_SENDPROGRESS));
        installedRec = new MyInstalledRec();
	    // The PACKAGE_ADDED broadcast carries a package: data URI, and an IntentFilter with no
	    // data scheme would not match it, so the scheme is required.
	    IntentFilter it = new IntentFilter();  
	    it.addAction("android.intent.action.PACKAGE_ADDED");  
	    it.addDataScheme("package");  
	    registerReceiver(installedRec, it);
	    removeRec = new RemoveRec();
	    registerReceiver(removeRec, new IntentFilter(Constant.ACTION_REMOVENOTIFY));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty shared cache skips the database load, so a second visit shows the cached
		// rows at once; with an empty cache initBaseData fills the list later through message 100.
		if (Constant.installedlist != null && Constant.installedlist.size() > 0){
			installedlist = Constant.installedlist;
		}else{
			initBaseData();
		}
		// Rebuilt here as well as in initListener, so the lists show the current downtask and
		// installedlist after returning from another screen.
		adapter = new DownloadingListAdapter(DownLoadManagerActivity.this, DownLoadService.downtask,helper);
		downloading_cusgroup_listviewid.setAdapter(adapter);
		
		dowloadedadapter = new DownloadedListAdapter(DownLoadManagerActivity.this, installedlist,helper);
		downloaded_cusgroup_listviewid.setAdapter(dowloadedadapter);
		
	}

	/**
	 * 初始化布局
	 */
	private void findViewById(){
		attention_tohomeivid = (ImageView)findViewById(R.id.homesearch_ivid);
		homemore_ivid = (ImageView)findViewById(R.id.homemore_ivid);
		attention_titletvid = (TextView)findViewById(R.id.home_titletvid);
		downloading_cusgroup_listviewid = (CusGroupListView)findViewById(R.id.downloading_cusgroup_listviewid);
		downloaded_cusgroup_listviewid = (CusGroupListView)findViewById(R.id.downloaded_cusgroup_listviewid);
	}
	
	/**
	 * 初始化布局属性
	 */
	private void initBaseView(){
		attention_titletvid.setText("下载管理");
		attention_tohomeivid.setImageResource(R.drawable.backwhite_an);
	}
	
	
	/**
	 * 初始化点击事件
	 */
	private void initListener(){
		attention_tohomeivid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoadManagerActivity.this.finish();
			}
		});
		
		homemore_ivid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMorePop(homemore_ivid,0);
			}
		});
		// At this point installedlist is still the empty field list, so the lower list starts
		// blank until onResume or message 100 replaces the adapter.
		adapter = new DownloadingListAdapter(DownLoadManagerActivity.this, DownLoadService.downtask,helper);
		downloading_cusgroup_listviewid.setAdapter(adapter);
		
		dowloadedadapter = new DownloadedListAdapter(DownLoadManagerActivity.this, installedlist,helper);
		downloaded_cusgroup_listviewid.setAdapter(dowloadedadapter);
		
		downloading_cusgroup_listviewid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// downtask belongs to the service and may shrink between drawing and the tap, so
				// the position is checked against its current size before reading it.
				if (DownLoadService.downtask != null && DownLoadService.downtask.size() > position && DownLoadService.downtask.get(position) != null && DownLoadService.downtask.get(position).getId() != null){
					Intent in = new Intent(DownLoadManagerActivity.this,AppInfoActivity.class);
					in.putExtra("apkid",DownLoadService.downtask.get(position).getId());
					startActivity(in);
				}
			}
		});
		downloaded_cusgroup_listviewid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (installedlist != null && installedlist.size() > position && installedlist.get(position) != null ){
					// State "0" rows matched a package on the device and launch it directly; state
					// "1" rows open the detail screen by apkid. Any other state does nothing.
					if (installedlist.get(position).getApkstate().equals("0")){
						if (installedlist.get(position).getPackagename() != null){
							String paname = installedlist.get(position).getPackagename();
							openApk(paname,DownLoadManagerActivity.this);
						}
					}
					else if (installedlist.get(position).getApkstate().equals("1")){
						if (installedlist.get(position).getApkid() != null){
							Intent in = new Intent(DownLoadManagerActivity.this,AppInfoActivity.class);
							in.putExtra("apkid", installedlist.get(position).getApkid());
							startActivity(in);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity (the main
	 * thread), where the adapters may be swapped safely.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				
	            // Empty lists leave the current adapters in place rather than clearing them.
	            if (DownLoadService.downtask != null && DownLoadService.downtask.size()>0){
	            	adapter = new DownloadingListAdapter(DownLoadManagerActivity.this, DownLoadService.downtask,helper);
	        		downloading_cusgroup_listviewid.setAdapter(adapter);
	            }
				
				if (installedlist != null && installedlist.size() > 0){
					Constant.installedlist = installedlist;
					dowloadedadapter = new DownloadedListAdapter(DownLoadManagerActivity.this, installedlist,helper);
					downloaded_cusgroup_listviewid.setAdapter(dowloadedadapter);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Loads the stored downloads in the background whenever the database helper exists, including
	 * on a fresh start with an empty list.
	 */
	private void initBaseData(){
		if (helper != null){
			// Nothing is loaded when the inherited manager is null, so in that case the list stays
			// empty and no message 100 is sent.
			if (manager != null){
				manager.addTask(new Runnable() {
					
					@Override
					public void run() {
						try{
							installedlist = helper.QueryDownLoadApkList();
							templist = getInstalledApps(false);
							if (installedlist != null && installedlist.size() > 0){
								for(Iterator<ApkBean> it=installedlist.iterator(); it.hasNext();){
									ApkBean b = it.next(); //遍历时使用集合的方法操作移除元素
									// Only state "1" rows are checked on disk; for example, a row
									// whose apk path points to a deleted file is removed from the
									// database and from the list through the iterator, which
									// avoids a ConcurrentModificationException.
									if (b != null && b.getApkpath() != null && b.getApkstate() != null && b.getApkstate().equals("1")){
										File file = new File(b.getApkpath());
										if (!file.exists() || !file.isFile()){ //如果文件存在 则不进行处理
											if (b.getApkid() != null){
												helper.deleteApkById(b.getApkid());
												it.remove();
											}
										}
									}
								}
							}
							// Runs even when the database returned no rows, so
							// Constant.installedlist is always reset to the filtered result.
							spliteData(templist);
						}catch(Exception e){
							e.printStackTrace();
						}
						// Sent after the try block, so the screen is still refreshed when the
						// query or the matching throws.
						handler.sendEmptyMessage(100);
					}
				});
			}
		}
	}
	
	/**所有安装的应用程序---默认去掉系统应用程序*/
	ArrayList<ApkBean> templist = new ArrayList<ApkBean>();
	/**
	 * Matches each database row against the device's package list, by package name or by app
	 * label. The first match marks the row "0", saves it, and removes that package from templist2
	 * so it cannot match a second row. For example, two rows that both use package name p mark
	 * only the first one as "0".
	 */
	private void spliteData(  ArrayList<ApkBean> templist2){
		Iterator<ApkBean> iterator_db = installedlist.iterator();
		while (iterator_db.hasNext()){
			ApkBean dbinstall =  iterator_db.next();
			Iterator<ApkBean> iterator_sys = templist2.iterator();
			Log.i("loading", dbinstall.toString());
			while (iterator_sys.hasNext()){
				ApkBean sysinstall =  iterator_sys.next();
				if (dbinstall != null && dbinstall.getPackagename() != null && sysinstall != null && sysinstall.getPackagename() != null && (dbinstall.getPackagename().equals(sysinstall.getPackagename()) || dbinstall.getApkname().equals(sysinstall.getApkname()))){
					dbinstall.setApkstate("0");
					helper.UpdateDownLoadApk(dbinstall);
					iterator_sys.remove();
					break;
				}
			}
		}
		// A fresh copy is published, so later removals from installedlist here do not change the
		// shared cache.
		Constant.installedlist = new ArrayList<ApkBean>();
		Constant.installedlist.addAll(installedlist);
	}
	
	private ArrayList<ApkBean> getInstalledApps(boolean getSysPackages) {   
	    ArrayList<ApkBean> res = new ArrayList<ApkBean>();  
	    List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);   
	    for(int i=0;i<packs.size();i++) {   
	        PackageInfo p = packs.get(i);   
	        // With getSysPackages false, any package without a versionName is skipped;
	        // initBaseData always passes false.
	        if ((!getSysPackages) && (p.versionName == null)) {   
	            continue ;   
	        }   
	        ApkBean bean = new ApkBean();
	        String appname = p.applicationInfo.loadLabel(getPackageManager()).toString();   
	        String pname = p.packageName;   
	        bean.setApkname(appname);
	        bean.setPackagename(pname);
	        res.add(bean);
	    }   
	       return res;   
	} 
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver registered in onCreate is unregistered here, since unregistering one that
		// was never registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		unregisterReceiver(installedRec);
		unregisterReceiver(removeRec);
	}
	class MyProgressBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Constant.ACTION_SENDPROGRESS)) {
                        if (intent.hasExtra("apkid")) {
                        	String id = intent.getStringExtra("apkid");
                        	// Missing extras default to 0, so a broadcast without total or
                        	// progress counts as finished (0 == 0) and rebuilds both lists.
                        	int total = intent.getIntExtra("total",0);
                        	int pro = intent.getIntExtra("progress",0);
                        	if (adapter != null && id != null && !id.equals("")){
                        		// progress equal to total means the download is done: for example
                        		// 5000 of 5000 rebuilds both adapters, while 2500 of 5000 only
                        		// updates that row's progress.
                        		if(pro == total)
                        		{
                        			if (Constant.installedlist != null && Constant.installedlist.size() > 0){
                        				// The finished row is read from the shared cache, so the
                        				// lower list changes only if the download flow has already
                        				// updated Constant.installedlist.
                        				installedlist = Constant.installedlist;
                        			}
                					dowloadedadapter = new DownloadedListAdapter(DownLoadManagerActivity.this, installedlist,helper);
                					downloaded_cusgroup_listviewid.setAdapter(dowloadedadapter);
									downloaded_cusgroup_listviewid.invalidate();
									
									adapter = new DownloadingListAdapter(DownLoadManagerActivity.this, DownLoadService.downtask,helper);
									downloading_cusgroup_listviewid.setAdapter(adapter);
									downloading_cusgroup_listviewid.invalidate();
                        		}
                        		else{
                        			adapter.ChangeProgressShowData(id, pro,total);
                        		}
                        	}
                        }
                }
       }
	}
	/**
	 * app安装监听广播
	 */
	class MyInstalledRec extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            
            if(action.equals("android.intent.action.PACKAGE_ADDED")){ 	
            	try{
	            	// The list is not re-queried or matched again here; it takes whatever is in
	            	// the shared cache, and it is redrawn only after an adapter exists and the
	            	// list is non-empty.
	            	if (Constant.installedlist != null && Constant.installedlist.size() >0){
	        			installedlist = Constant.installedlist;
	        		}
					if (dowloadedadapter != null && helper != null && installedlist != null && installedlist.size() > 0 ){
						dowloadedadapter = new DownloadedListAdapter(DownLoadManagerActivity.this, installedlist,helper);
						downloaded_cusgroup_listviewid.setAdapter(dowloadedadapter);
					}          	
                }
                catch(Exception e){
                	e.printStackTrace();
                } 
            }
        }
    }  
	
	/**
	 * 下载完成后 清除系统通知广播
	 */
	class RemoveRec extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (action.equals(Constant.ACTION_REMOVENOTIFY)){
            	// An empty cache becomes an empty list, and the lower list is hidden instead of
            	// showing stale rows.
            	if (Constant.installedlist != null && Constant.installedlist.size() >0){
        			installedlist = Constant.installedlist;
        		}else
        			installedlist = new ArrayList<ApkBean>();
            	if (installedlist != null && installedlist.size() > 0){
	            	downloaded_cusgroup_listviewid.setVisibility(View.VISIBLE);
					dowloadedadapter = new DownloadedListAdapter(DownLoadManagerActivity.this, installedlist,helper);
					downloaded_cusgroup_listviewid.setAdapter(dowloadedadapter);
					downloaded_cusgroup_listviewid.invalidate();
				}else{
					downloaded_cusgroup_listviewid.setVisibility(View.GONE);
				}
            }
        }
    }  
	
    public  void openApk(String packageName,Context context){   
        PackageManager packageManager = context.getPackageManager();   
        try {   
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);   
            // The launcher activity is looked up with a MAIN/LAUNCHER query limited to this
            // package, and the first match is used.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);   
            // 没有启动入口的应用不打开
            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next(); 
            // A package with no launcher entry, or one not found (NameNotFoundException is caught
            // and ignored), opens nothing.
            if(ri!=null ){
                String className = ri.activityInfo.name;   
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName , className); 
                intent.setComponent(cn);
                context.startActivity(intent);
            }
           
        } catch (PackageManager.NameNotFoundException e) {   
        }   
    }  
}
