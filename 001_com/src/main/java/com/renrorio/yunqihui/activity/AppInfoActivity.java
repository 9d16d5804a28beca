/*
 * Shows the details of one app, chosen by the "apkid" intent extra, and drives its download button
 * through states kept in the button's own text. onCreate reads the id and binds the views. When
 * the network is up, it queues two pool tasks that fetch the app info and its comments, and each
 * task posts a code to handler, which fills the views on the main thread. Button clicks read the
 * current label to start, cancel, open, install or unqueue the app. Three receivers registered in
 * onCreate and removed in onDestroy keep the label and progress bar in step with download
 * progress, package installs and notification removal.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.adapter.CommentAdapter;
import com.renrorio.yunqihui.adapter.GalleryAdapter;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.bean.CollectBean;
import com.renrorio.yunqihui.bean.CommentBean;
import com.renrorio.yunqihui.bean.Task;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.db.SqliteHelper;
import com.renrorio.yunqihui.utils.HttpUtil;
import com.renrorio.yunqihui.utils.SharePerfenceUtil;
import com.renrorio.yunqihui.utils.ThreadPoolManager;
import com.renrorio.yunqihui.utils.Utils;
import com.renrorio.yunqihui.views.CusGroupListView;
import com.renrorio.yunqihui.views.SharePopWindow;
import com.example.android.bitmapfun.util.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppInfoActivity extends StsActivity implements View.OnClickListener {

	TextView app_name;
	TextView app_count, author;
	TextView app_size, version;
	TextView app_info;
	TextView show_time;
	TextView comment_count;
	TextView indus_titletvid, download_tvid;

	ImageView app_icon, app_more_img,collect;
	/**
	 * Every fetch result reaches the views only through this main-thread handler: 110 follows the
	 * info request, 111 the comment request, and 130 hides the dim overlay after the share popup
	 * closes. Both fetch codes call stopProgressDialog, once per reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 110:
				// apkBean is still null when the request or its parsing threw, because the worker
				// assigns it only on success; the no-data toast covers that case.
				if (apkBean != null) {
					showText();
				} else {
					showToast(getString(R.string.data_no));
				}
				stopProgressDialog();
				break;
			case 111:
				// A null list from a failed request and an empty reply are handled the same way:
				// the link to all comments is hidden and a no-data toast is shown.
				if (commentlist != null && commentlist.size() > 0) {
					layout_look_all.setVisibility(View.VISIBLE);
					// A fresh adapter is built for each reply from the list the comment worker
					// stored in commentlist.
					adapter = new CommentAdapter(getApplicationContext(),commentlist);
					listView.setAdapter(adapter);
				}else{
					layout_look_all.setVisibility(View.GONE);
					showToast(getString(R.string.thisapp_no_data));
				}
				stopProgressDialog();
				break;
			case 130:
				app_info_relout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};
	List<CommentBean> commentlist;
	CommentAdapter adapter;
	CusGroupListView listView;
	RatingBar app_ratingbar;
	Gallery app_gallery;

	GalleryAdapter galleryAdapter;
	/**
	 * True while the description is expanded; the app_more click flips it.
	 */
	boolean isShowAll;
	/**
	 * Key for every request, database query and broadcast match on this screen; it stays null when
	 * the intent lacks the extra, and then the info request is skipped.
	 */
	String apkid;
	ApkBean apkBean;
	ImageFetcher mFetcher;
	LinearLayout app_more, indus_backivid;
	LinearLayout share_btn;
	LinearLayout comment_btn;
	RelativeLayout app_info_relout;
	LinearLayout layout_look_all;
	/**
	 * Created anew on each share; it stays null until the first share, which is why onKeyDown and
	 * showBottom check it.
	 */
	SharePopWindow pop;
	WindowManager windownManager;
	/**
	 * Screenshot URLs taken from apkBean; a gallery tap also publishes them to Constant.imgesList.
	 */
	ArrayList<String> img;
	SqliteHelper helper;
	SqliteDBApkHelper apkHelper;
	ProgressBar dowload_probarid;
	MyProgressBroadcastReceiver receiver;
	MyInstalledRec installedRec;
	RemoveRec removeRec;
	/**
	 * Throttle for the "download before commenting" toast: cleared when the toast shows, set back
	 * after a 3-second sleep on the pool.
	 */
	boolean iscanshow = true;
	/**
	 * Mirror of the favourites table for this app, reloaded by checkCollect; it decides whether
	 * the next collect click adds or removes.
	 */
	boolean isCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before getNetData, which queues nothing while it is null.
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.activity_appinfo);
		Constant.context = getApplicationContext();
		apkHelper = new SqliteDBApkHelper(getApplicationContext());
		windownManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// apkid has to be read before getNetData captures it in the worker tasks, and the views
		// must be bound before any listener or handler touches them.
		getIntentData();
		findViewById();
		if (isNetworkConnected(getApplicationContext())) {
			startProgressDialog();
			getNetData();
		} else {
			showToast(getString(R.string.net_work_not_use));
		}
		initListener();
		receiver = new MyProgressBroadcastReceiver();
		// Registered after the views exist, since each receiver writes straight to download_tvid
		// and the progress bar; onDestroy removes all three.
		registerReceiver(receiver, new IntentFilter(Constant.ACTION_SENDPROGRESS));

		installedRec = new MyInstalledRec();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so without this scheme the filter
		// matches none of them.
		filter.addDataScheme("package");

		registerReceiver(installedRec, filter);

		removeRec = new RemoveRec();
		IntentFilter filter2 = new IntentFilter(Constant.ACTION_REMOVENOTIFY);
		registerReceiver(removeRec, filter2);

		// Wires the buttons now so back, share and collect respond before the fetch returns;
		// showText calls this again once data arrives.
		setEvent();
	}

	/**
	 * Only the download button is wired here; setEvent wires the rest.
	 */
	private void initListener() {
		download_tvid.setOnClickListener(this);

	}

	private void getIntentData() {
		Intent in = getIntent();
		if (in.hasExtra("apkid")) {
			apkid = in.getStringExtra("apkid");
		}

	}

	/**
	 * Binds each view by id and creates the favourites helper; the progress bar stays hidden until
	 * a download starts or a progress broadcast arrives.
	 */
	private void findViewById() {
		listView = (CusGroupListView) findViewById(R.id.listView_comment);
		app_name = (TextView) findViewById(R.id.app_name);
		app_count = (TextView) findViewById(R.id.xiazai_count);
		app_size = (TextView) findViewById(R.id.app_size);
		version = (TextView) findViewById(R.id.version);
		app_info = (TextView) findViewById(R.id.app_info);
		author = (TextView) findViewById(R.id.author);
		show_time = (TextView) findViewById(R.id.show_time);
		app_icon = (ImageView) findViewById(R.id.app_icon);
		app_gallery = (Gallery) findViewById(R.id.app_gallery);
		app_ratingbar = (RatingBar) findViewById(R.id.app_ratingbar);
		comment_count = (TextView) findViewById(R.id.comment_count);
		app_more = (LinearLayout) findViewById(R.id.app_more);
		layout_look_all = (LinearLayout) findViewById(R.id.layout_look_all);
		comment_btn = (LinearLayout) findViewById(R.id.comment_btn);
		indus_titletvid = (TextView) findViewById(R.id.indus_titletvid);
		download_tvid = (TextView) findViewById(R.id.download_tvid);
		indus_backivid = (LinearLayout) findViewById(R.id.indus_backivid);
		collect = (ImageView) findViewById(R.id.attention_ivid);
		share_btn = (LinearLayout) findViewById(R.id.share_btn);
		app_more_img = (ImageView) findViewById(R.id.app_more_img);
		dowload_probarid = (ProgressBar) findViewById(R.id.dowload_probarid);
		dowload_probarid.setVisibility(View.GONE);
		helper = new SqliteHelper(this);
		app_info_relout = (RelativeLayout) findViewById(R.id.app_info_relout);

	}

	/**
	 * Copies each non-null field of apkBean into its view, so a field missing from the reply
	 * leaves the layout's default text in place.
	 */
	private void showText() {
		if (apkBean.getApkname() != null) {
			app_name.setText(apkBean.getApkname());
		}
		if (apkBean.getApkhot() != null) {
			app_count.setText(apkBean.getApkhot());
		}
		if (apkBean.getApkintro() != null) {
			app_info.setText(apkBean.getApkintro());
		}
		if (apkBean.getApksize() != null) {
			app_size.setText(apkBean.getApksize());
		}
		if (apkBean.getApktime() != null) {
			show_time.setText(apkBean.getApktime());
		}
		if (apkBean.getApkfrom() != null) {
			author.setText(apkBean.getApkfrom());
		}
		if (apkBean.getApkversion() != null) {
			version.setText(apkBean.getApkversion());
		}
		if (apkBean.getApkname() != null) {
			indus_titletvid.setText(apkBean.getApkname().toString());
		}
		// Starts the description collapsed to three lines; app_more switches between this and the
		// full text.
		app_info.setLines(3);

		if (apkBean.getScore() != null) {
			// A score that does not parse as a float leaves the bar at its current rating.
			try {
				app_ratingbar.setRating(Float.parseFloat(apkBean.getScore()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (apkBean.getApkicon() != null) {
			FinalBitmap.create(getApplicationContext()).display(app_icon, apkBean.getApkicon());
		}
		if (apkBean.getApkcommentnum() != null) {
			comment_count.setText(getString(R.string.comment) + "(" + apkBean.getApkcommentnum() + ")");
		}
		// img keeps its previous value when the reply has no image list, and the gallery gets an
		// adapter only when there is at least one image.
		if (apkBean.getImg() != null) {
			img = apkBean.getImg();
		}
		Log.i("wowo", "x" + img);
		if (img != null && img.size() > 0) {
			galleryAdapter = new GalleryAdapter(getApplicationContext(), img, windownManager);
			app_gallery.setAdapter(galleryAdapter);
		}
		// The server state picks the label: "0" shows open and "1" install, as the inline notes
		// say; any other value falls back to the shared download list.
		if (apkBean.getApkstate() != null) {
			if (apkBean.getApkstate().equals("0")) {
				// show open
				download_tvid.setText("打开");
			} else if (apkBean.getApkstate().equals("1")) {
				// show install
				download_tvid.setText("安装");
			} else {
				// Each entry of Constant.apkslist with this apkid overrides the label: "3"
				// waiting, "0" open (copying its package name), "1" install (copying its file
				// path). The loop does not break, so the last match wins; with no match the label
				// keeps its layout text.
				if (Constant.apkslist != null && Constant.apkslist.size() > 0) {

					for (int i = 0; i < Constant.apkslist.size(); i++) {
						if (Constant.apkslist.get(i) != null && Constant.apkslist.get(i).getApkid() != null
								&& Constant.apkslist.get(i).getApkid().equals(apkid)) {
							if (Constant.apkslist.get(i).getApkstate() != null) {
								if (Constant.apkslist.get(i).getApkstate().equals("3")) {
									download_tvid.setText("等待");
								} else if (Constant.apkslist.get(i).getApkstate().equals("0")) {
									download_tvid.setText("打开");
									if (Constant.apkslist.get(i).getPackagename() != null) {
										apkBean.setPackagename(Constant.apkslist.get(i).getPackagename());
									}
								} else if (Constant.apkslist.get(i).getApkstate().equals("1")) {
									download_tvid.setText("安装");
									if (Constant.apkslist.get(i).getApkpath() != null) {
										apkBean.setApkpath(Constant.apkslist.get(i).getApkpath());
									}
								}
							}
						}
					}

				}
			}
		}
		// Listeners are re-bound and the collect icon refreshed only now, because checkCollect
		// reads apkBean's id.
		setEvent();
		checkCollect();
	}

	/**
	 * Looks up this app id in the favourites table and shows the filled or empty collect icon to
	 * match.
	 */
	private void checkCollect() {
		isCollect = helper.checkCollectbyId(apkBean.getApkid());
		if(isCollect){
			collect.setImageResource(R.drawable.collect2_infor_an);
		}else{
			collect.setImageResource(R.drawable.collect1_infor_an);
		}
	}

	/**
	 * setOnClickListener replaces any earlier listener, so calling this from both onCreate and
	 * showText leaves one listener per view.
	 */
	private void setEvent() {
		collect.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		indus_backivid.setOnClickListener(this);
		layout_look_all.setOnClickListener(this);
		app_more.setOnClickListener(this);
		comment_btn.setOnClickListener(this);
		app_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped position and the list go to the viewer both through the static
				// Constant.imgesList and as an intent extra.
				Constant.imgesList = img;
				Intent it = new Intent();
				it.setClass(getApplicationContext(), BigImgActivity.class);
				it.putStringArrayListExtra("imgList", img);
				it.putExtra("position", arg2);
				startActivity(it);
			}
		});
	}

	/**
	 * Queues two independent pool tasks, so the info and comment replies can arrive in either
	 * order; each one writes its field first and then signals the handler.
	 */
	private void getNetData() {
		if(manager != null){
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					// With no apkid the info request is skipped and no 110 message is sent.
					if (apkid != null) {
						HttpUtil httpUtil = new HttpUtil();
						HashMap<String, String> parmas = new HashMap<String, String>();
						parmas.put("id", apkid);
						try {
							apkBean = Utils.analyApkinfo(AppInfoActivity.this,
									httpUtil.doPost(getString(R.string.ip) + getString(R.string.apkinfo_url), parmas), apkHelper);
							Log.i("wowo",httpUtil.doPost(getString(R.string.ip) + getString(R.string.apkinfo_url), parmas));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent after a failure too, so the dialog is stopped and the no-data toast
						// shows.
						handler.sendEmptyMessage(110);
					}
				}
			});
			
			manager.addTask(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					HashMap<String, String> parmas = new HashMap<String, String>();
					parmas.put("id", apkid);
					parmas.put("limit", "1,3");
					try {
						commentlist = Utils.analyGetcomment(
								httpUtil.doPost(getString(R.string.ip) + getString(R.string.getcomment_url), parmas));
						Log.i("wowo","getcomment"+httpUtil.doPost(getString(R.string.ip) + getString(R.string.getcomment_url), parmas));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// As with 110, this goes out even when the request threw, leaving commentlist
					// at its old value.
					handler.sendEmptyMessage(111);
				}
			});
		}
	}
	
	/**
	 * Back closes the share popup if it is showing and otherwise finishes the screen; in both
	 * cases the event still goes on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pop != null && pop.isShowing()) {
				showBottom();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fades in the dim overlay, then shows the share popup. Both the popup's done callback and its
	 * cancel button fade the overlay out and queue a 300 ms sleep before message 130 hides it,
	 * which gives the fade-out time to run.
	 */
	private void showShare() {
		app_info_relout.setVisibility(View.VISIBLE);
		app_info_relout.setAnimation(AnimationUtils.loadAnimation(AppInfoActivity.this, R.anim.share_show_alpha));
		pop = new SharePopWindow(AppInfoActivity.this, null, apkBean.getApkname(), apkBean.getApkNetUrl(),
				new SharePopWindow.PopCallback() {
					@Override
					public void isDone(boolean isdone) {
						if (isdone) {
							app_info_relout.setAnimation(
									AnimationUtils.loadAnimation(AppInfoActivity.this, R.anim.share_hide_alpha));
							if(manager!=null){
								manager.addTask(new Runnable() {
									
									@Override
									public void run() {
										try {
											Thread.sleep(300);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										handler.sendEmptyMessage(130);
									}
								});
							}
							showBottom();
						}
					}
				});
		pop.setAnimationStyle(R.style.ShareAnimation);
		// Gravity.BOTTOM with zero offsets puts the popup at the bottom of the window that holds
		// the share button.
		pop.showAtLocation((View) AppInfoActivity.this.findViewById(R.id.share_btn), Gravity.BOTTOM, 0, 0);

		pop.update();
		pop.btn_share_cancel_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.btn_share_cancel_id.setVisibility(View.VISIBLE);
				showBottom();
				app_info_relout
						.setAnimation(AnimationUtils.loadAnimation(AppInfoActivity.this, R.anim.share_hide_alpha));
				if(manager!=null){
					manager.addTask(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(130);
						}
					});
					
				}
			}
		});

	}

	/**
	 * Dismisses the popup only when it is open, so callers need no check of their own.
	 */
	protected void showBottom() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	
	/**
	 * Builds a favourites record from the loaded apkBean and stores it; a helper result of -1 is
	 * treated as failure and any other value as success, each reported in a centred toast.
	 */
	public void addCollect() {
		CollectBean collectBean = new CollectBean();
		collectBean.setId(apkBean.getApkid());
		collectBean.setCount(apkBean.getApkhot());
		collectBean.setIcon(apkBean.getApkicon());
		collectBean.setIntro(apkBean.getApkintro());
		collectBean.setName(apkBean.getApkname());
		collectBean.setSize(apkBean.getApksize());
		if (helper.addcollect(collectBean) == -1) {
			Toast toast = Toast.makeText(this, this.getString(R.string.collect_fals), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 100);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, this.getString(R.string.collect_success), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 100);
			toast.show();
		}
	}

	@Override
	public void onClick(View arg0) {

		// Created before the switch and reused by whichever branch starts an activity.
		Intent it = new Intent();
		switch (arg0.getId()) {
		case R.id.app_more:
			// Collapsing restores three lines with an end ellipsis; expanding removes the ellipsis
			// and the single-line limit, and the arrow icon flips to match.
			if (isShowAll) {
				app_info.setEllipsize(TextUtils.TruncateAt.END);
				app_info.setLines(3);
				isShowAll = !isShowAll;
				app_more_img.setImageResource(R.drawable.br1_infor_an);
			} else {
				app_info.setEllipsize(null);
				app_info.setSingleLine(false);
				isShowAll = !isShowAll;
				app_more_img.setImageResource(R.drawable.br2_infor_an);
			}
			break;
		case R.id.layout_look_all:
			it.putExtra("apkid", apkid);
			it.setClass(getApplicationContext(), CommentListActivity.class);
			startActivity(it);
			break;
		case R.id.comment_btn:
			// Commenting opens only for apps with at least one local download record.
			if (apkid != null && apkHelper != null && apkHelper.QueryDownLoadApkCount(apkid)>0) {
				it.setClass(getApplicationContext(), SendCommentActivity.class);
				it.putExtra("apkid", apkid);
				startActivity(it);
			} else {
				// not download
				if(iscanshow){
					showToast("亲，下载后才能评论哦~~");
					iscanshow = false;
					if(manager!=null){
						manager.addTask(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								iscanshow = true;
							}
						});
						
					}
				}
				
			}
			break;
		case R.id.share_btn:
			// Sharing needs a name and a download URL; without both, the click does nothing.
			if (apkBean != null && apkBean.getApkname() != null && apkBean.getApkNetUrl() != null) {
				showShare();
			}break;
		case R.id.download_tvid:

			// The label is the button's state, and each branch below moves it on to the next
			// label; the receivers set it too.
			if (download_tvid.getText().toString().equals("下载")) {
				//DOWN
				if(apkHelper!=null && apkHelper.QueryDownLoadApkCount(apkid) > 0){
					// already down load
				    Toast.makeText(
							AppInfoActivity.this, "您已经下载过该应用了,请到"
									+ Constant.APK_CACHE_PATH + "查看安装包", Toast.LENGTH_LONG).show();
					// An existing download record skips the new download: the label becomes
					// install and the matching shared entry is marked "1".
					download_tvid.setText("安装");
					if(Constant.apkslist!= null&&Constant.apkslist.size()>0){
						for(int i = 0; i< Constant.apkslist.size();i++){
							if( Constant.apkslist.get(i)!=null&&Constant.apkslist.get(i).getApkid()!= null
									&& Constant.apkslist.get(i).getApkid().equals(apkid)){
								// The shared entry is set to "1", which other code reads as install,
								// as the button here shows.
								Constant.apkslist.get(i).setApkstate(1+"");
								break;
							}
						}
					}
					return;
				}
				
				// The task is sent with state "3", the value showText shows as waiting, to
				// whatever receives ACTION_DOWNLOAD.
				if (apkid != null) {
					try {
						dowload_probarid.setVisibility(View.VISIBLE);
						Intent in = new Intent(Constant.ACTION_DOWNLOAD);

						Task task = new Task();
						task.setName(apkBean.getApkname());
						task.setId(apkBean.getApkid());
						task.setUrl(apkBean.getApkNetUrl());
						task.setIcon(apkBean.getApkicon());
						if (apkBean.getApksize() != null) {
							task.setSize(apkBean.getApksize());
						} else {
							// A missing size is sent as a fixed placeholder text instead of null.
							task.setSize("未知");
						}
						task.setState("3");
						in.putExtra("task", task);
						// start download
						sendBroadcast(in);
						Log.i("erro", task.toString());
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
				// If nothing is downloading yet, the button offers cancel at once; otherwise the
				// new task is shown as waiting.
				if (!SharePerfenceUtil.getIsDownLoading(this)) {
					download_tvid.setText("取消");
					download_tvid.setTextColor(Color.parseColor(getString(R.color.white)));
				} else {
					// loading
					download_tvid.setText("等待");
				}
			} else if (download_tvid.getText().toString().equals("取消")) {
				// Cancel broadcasts the id, resets the bar and label, and deletes the local
				// record, so the download check above no longer finds it.
				sendBroadcast(new Intent(Constant.ACTION_CANCELDOWNLOAD).putExtra("apkid", apkid));
				download_tvid.setText("下载");
				download_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
				dowload_probarid.setProgress(0);
				dowload_probarid.setVisibility(View.GONE);
				apkHelper.deleteApkById(apkid);
			} else if (download_tvid.getText().toString().equals("打开")) {
				// Open uses the package name from the local record, not the one on apkBean.
				ApkBean beantemp = apkHelper.QueryDownLoadApk(apkid);
				if(beantemp!= null && beantemp.getPackagename()!= null){
					openApk(beantemp.getPackagename(),this);
				}
			} else if (download_tvid.getText().toString().equals("安装")) {
				// Install hands the stored file to the system installer through an ACTION_VIEW
				// intent with the APK MIME type.
				ApkBean beantemp = apkHelper.QueryDownLoadApk(apkid);
				if(beantemp!=null && beantemp.getApkpath()!= null){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					File file = new File(beantemp.getApkpath()); 
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else if (download_tvid.getText().toString().equals("等待")) {
				// Unqueuing cancels the task and marks each matching shared entry "-1", which
				// showText maps to neither open nor install.
				download_tvid.setText("下载");
				Intent intent = new Intent(Constant.ACTION_CANCELDOWNLOAD);
				intent.putExtra("apkid", apkid);
				sendBroadcast(intent);
				for(int i= 0;i<Constant.apkslist.size();i++){
					if(Constant.apkslist.get(i).getApkid().equals(apkid)){
						Constant.apkslist.get(i).setApkstate(-1+"");
					}
				}
			}
			break;
		case R.id.indus_backivid:
			finish();
			break;
		case R.id.attention_ivid:
			// Ignored until the info fetch has produced apkBean.
			if (apkBean == null) {
				break;
			}
			if(isCollect){
				// A delete result of 1 counts as one removed row.
				if(helper.deletecollect(apkBean.getApkid().toString())==1){
					Toast toast = Toast.makeText(this, this.getString(R.string.collect_cancel), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 100);
					toast.show();
				}else{
					Toast toast = Toast.makeText(this, this.getString(R.string.collect_cancel_fals), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 100);
					toast.show();
				}
			}else{
				addCollect();
			}
			// The icon and isCollect are read back from the table rather than flipped, so they
			// follow what the add or delete actually did.
			checkCollect();
			break;

		default:
			break;
		}
	}

	// open app
		public void openApk(String packageName, Context context) {
			// Resolves the package's launcher activities and starts the first one by explicit
			// component. A package with no launcher activity opens nothing, and an uninstalled
			// package throws NameNotFoundException, which is only logged.
			try {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(pi.packageName);
				List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);

				// A package with no launcher activity gives an empty result, and nothing is opened.
				ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
				if (ri != null) {
					String className = ri.activityInfo.name;
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName(packageName, className);
					intent.setComponent(cn);
					context.startActivity(intent);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	@Override
	protected void onDestroy() {
		// Removes the three receivers registered in onCreate; each registration needs this
		// matching call when the activity ends.
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(removeRec);
		unregisterReceiver(installedRec);
	}

	/**
	 * Reacts only to progress for this apkid. While a download runs, the button offers cancel and
	 * the bar takes total as its max. When progress equals total the label becomes install, or
	 * download again when total is 0, and the bar is hidden.
	 */
	class MyProgressBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_SENDPROGRESS)) {
				if (intent.hasExtra("apkid")) {
					String id = intent.getStringExtra("apkid");
					int total = intent.getIntExtra("total", 0);
					int pro = intent.getIntExtra("progress", 0);
					if (id != null && apkid.equals(id)) {
						dowload_probarid.setVisibility(View.VISIBLE);
						download_tvid.setText("取消");
						download_tvid.setTextColor(Color.parseColor(getString(R.color.white)));
						dowload_probarid.setMax(total);
						dowload_probarid.setProgress(pro);
						// The extras default to 0, so a broadcast with neither value counts as
						// finished and total 0 sends the label back to download.
						if (pro == total) {
							download_tvid.setText("安装");
							download_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
							if(total == 0){
								download_tvid.setText("下载");
								download_tvid.setTextColor(Color.parseColor(getString(R.color.indus_red)));
							}else if(apkBean!=null && apkBean.getApkhot()!= null){
								// On a real finish the shown download count goes up by one
								// locally: "120" becomes 121, an unparsable count stays 0 and
								// becomes 1, and a count of -1 or lower is reset to 1.
								int count = 0;
								try {
									count = Integer.valueOf(apkBean.getApkhot());
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								if(count>-1){
									count++;
								}else{
									count = 1;
								}
								app_count.setText(new StringBuilder().append(count).toString());
							}
							
					
							dowload_probarid.setVisibility(View.GONE);
						}
					}
				}
			}

		}
	}

	/**
	 * 安装成功的广播
	 */
	class MyInstalledRec extends BroadcastReceiver {
		/**
		 * The package named in the broadcast is not read; the button turns to open only when
		 * Constant.installedlist already holds an entry for this apkid with a package name.
		 */
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (Constant.installedlist != null && Constant.installedlist.size() > 0) {
					for (int i = 0; i < Constant.installedlist.size(); i++) {
						if (Constant.installedlist.get(i) != null
								&& Constant.installedlist.get(i).getApkid() != null
								&& Constant.installedlist.get(i).getApkid().equals(apkid)) {
							// here set apk state to open
							if (Constant.installedlist.get(i).getPackagename() != null) {
								String packgename = Constant.installedlist.get(i).getPackagename();
								apkBean.setPackagename(packgename);
								download_tvid.setText("打开");
								dowload_probarid.setVisibility(View.GONE);
							}
							if (Constant.installedlist.get(i).getApkpath() != null) {
								apkBean.setApkpath(Constant.installedlist.get(i).getApkpath());
							}
							// Stops at the first matching entry.
							return;
						}
					}
				}

			}
		}

	}

	/**
	 * 通知栏删除 广播
	 */
	class RemoveRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.ACTION_REMOVENOTIFY)) {
				String id = null;
				if (intent.hasExtra("apkid")) {
					id = intent.getStringExtra("apkid");
					
				}
				if (id != null && id.equals(apkid)) {
					apkBean.setApkstate(-1 + "");
					download_tvid.setText("下载");
				}
			}
		}
	}


}
