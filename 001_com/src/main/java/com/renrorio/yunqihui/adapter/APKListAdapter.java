/*
 * Binds a list of ApkBean rows to item views, filling in name, size, intro, icon, a count line and
 * a download button. The count line's wording depends on the type string, and the button text
 * follows the row's state code. Tapping the button either reports an earlier download, cancels, or
 * queues a new one by broadcast, writing the new state into the row bean and into the same index
 * of Constant.apkslist. ChangeProgressShowData records one apk id with its progress and total and
 * forces a redraw. getView then shows the progress bar only on the row with that id and, once
 * progress equals total, ends that row as reset or downloaded.
 */
package com.renrorio.yunqihui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.ApkBean;
import com.renrorio.yunqihui.bean.Task;
import com.renrorio.yunqihui.constant.Constant;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;

import java.util.ArrayList;

public class APKListAdapter extends BaseAdapter {
	
	ArrayList<ApkBean> apkslist;
	/**
	 * Holder for the row being bound; getView reassigns it on each call.
	 */
	ViewHold h = null;
	Context context;
	/**
	 * The single latest progress report from ChangeProgressShowData: only the row whose apk id
	 * equals apkid draws the bar, at pro out of total.
	 */
	String apkid = "";
	int pro, total; 
	SqliteDBApkHelper helper;
	/**
	 * Selects the count line. "2" adds a recommendation mark, "1" shows heat, any other non-null
	 * value shows the publish time, and null shows the download count with the mark left visible.
	 */
	String type ;
	public APKListAdapter(Context context,ArrayList<ApkBean> apkslist, SqliteDBApkHelper helper,String type){
		this.context = context;
		this.apkslist = apkslist;
		this.helper = helper;
		this.type = type;
	}
	@Override
	public int getCount() {
		return apkslist.size();
	}

	@Override
	public Object getItem(int position) {
		return apkslist.get(position);
	}

	/**
	 * Stores the progress for one apk and redraws the list; a later call for a different id moves
	 * the bar to that row, since only one id is kept.
	 */
	public void ChangeProgressShowData(String apkid, int pro, int total) {
		this.apkid = apkid;
		this.pro = pro;
		this.total = total;
		this.notifyDataSetChanged();
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		// A new row is inflated once and its child views are cached in the tag; recycled rows
		// reuse the cached holder.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_apklistview, null);
			h = new ViewHold();
			h.item_iconivid = (ImageView) view.findViewById(R.id.item_iconivid);
			h.item_nametvid = (TextView) view.findViewById(R.id.item_nametvid);
			h.item_counttvid = (TextView) view
					.findViewById(R.id.item_counttvid);
			h.item_sizetvid = (TextView) view.findViewById(R.id.item_sizetvid);
			h.item_dowloadtvid = (TextView) view
					.findViewById(R.id.item_dowloadtvid);
			h.item_introtvid = (TextView) view
					.findViewById(R.id.item_introtvid);
			h.item_orderMark = (TextView) view.findViewById(R.id.item_orderMark);
			h.indus_apklist_probarid = (ProgressBar) view.findViewById(R.id.indus_apklist_probarid);
			view.setTag(h);
		} else {
			h = (ViewHold) view.getTag();
		}
		if (this.apkslist != null) {
			if(this.apkslist.get(pos) != null){
			if (apkslist.get(pos).getApkname() != null) {
				h.item_nametvid.setText(apkslist.get(pos).getApkname());
			}
			// Type "2" shows the recommendation in the mark only when it is non-empty and hides
			// the mark otherwise; the download count is written in both cases.
			if(type != null && type.equals("2")){
				if(apkslist.get(pos).getRecommend() != null && !"".equals(apkslist.get(pos).getRecommend())){
					h.item_orderMark.setText("推荐度："+apkslist.get(pos).getRecommend());
					h.item_counttvid.setText("下载次数："+apkslist.get(pos).getApkcount());
					// Both states must be set explicitly because
					// recycled rows keep the previous row's visibility.
					h.item_orderMark.setVisibility(View.VISIBLE);
				}else{
					h.item_counttvid.setText("下载次数："+apkslist.get(pos).getApkcount());
					h.item_orderMark.setVisibility(View.GONE);
				}
			}else{
			if(type != null && type.equals("1")){
		    	// Type "1" reuses the count field as heat, and hides the mark only when a count
		    	// exists.
		    	if(apkslist.get(pos).getApkcount() != null){
		    		h.item_counttvid.setText("热度："+apkslist.get(pos).getApkcount());
		    		h.item_orderMark.setVisibility(View.GONE);
		    	}
		      }else if (type != null){
			// Any other non-null type shows the publish time in the mark only when that time is
			// non-empty.
			if(apkslist.get(pos).getPublishedTime() != null && !"".equals(apkslist.get(pos).getPublishedTime())){
				h.item_orderMark.setText("发布时间："+apkslist.get(pos).getPublishedTime());
				h.item_counttvid.setText("下载次数："+apkslist.get(pos).getApkcount());
		h.item_orderMark.setVisibility(View.VISIBLE);
			}else{
				h.item_counttvid.setText("下载次数："+apkslist.get(pos).getApkcount());
				h.item_orderMark.setVisibility(View.GONE);
			}
		}else{
			h.item_counttvid.setText("下载次数："+apkslist.get(pos).getApkcount());
			h.item_orderMark.setVisibility(View.VISIBLE);
		}
			}
			if (apkslist.get(pos).getApksize() != null) {
				h.item_sizetvid.setText("大小："+apkslist.get(pos).getApksize());
			}

			if (apkslist.get(pos).getApkintro() != null) {
				h.item_introtvid.setText(apkslist.get(pos).getApkintro());
			}
			if (apkslist.get(pos).getApkicon() != null) {
				try {
					FinalBitmap.create(context.getApplicationContext()).display(
							h.item_iconivid, apkslist.get(pos).getApkicon());
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			if (apkslist.get(pos).getApkstate() != null) {
				// State codes drive the button text: "3" is waiting, "-1" offers a download, "0"
				// and "1" are downloaded, and "2" is in progress with a cancel label.
				if (apkslist.get(pos).getApkstate().equals("3")) {
					h.item_dowloadtvid.setText("等待");
				} else {
					if (apkslist.get(pos).getApkstate().equals("-1")) {
						h.item_dowloadtvid.setText("下载");
					} else if (apkslist.get(pos).getApkstate().equals("0")) {
						h.item_dowloadtvid.setText("已下载");
					} else if (apkslist.get(pos).getApkstate().equals("1")) {

						h.item_dowloadtvid.setText("已下载");
					} else if (apkslist.get(pos).getApkstate().equals("2")) {

						h.item_dowloadtvid.setText("取消");
					}
				}
				// The listener captures pos, so it acts on whatever bean sits at that position
				// when the click happens.
				h.item_dowloadtvid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						Log.v("msg","apk state:"+apkslist.get(pos).getApkstate()+"   download url:"+apkslist.get(pos).getApkNetUrl());
						if (apkslist.get(pos).getApkid() != null) {
							// A positive download-record count for this id means the package was
							// already fetched. The user is pointed to the cache path, and both the
							// row and the first entry in Constant.apkslist with the same id are
							// marked "0"; no new download starts.
							if (helper != null
									&& helper.QueryDownLoadApkCount(apkslist.get(
											pos).getApkid()) > 0) {
								Toast.makeText(
										context.getApplicationContext(),
										"您已经下载过该应用了,请到" + Constant.APK_CACHE_PATH
												+ "查看安装包", Toast.LENGTH_LONG)
										.show();
								apkslist.get(pos).setApkstate("0");
								if (Constant.apkslist != null
										&& Constant.apkslist.size() > 0) {
									for (int i = 0; i < Constant.apkslist
											.size(); i++) {
										if (Constant.apkslist.get(i) != null) {
											if (Constant.apkslist.get(i)
													.getApkid() != null) {
												if (Constant.apkslist.get(i)
														.getApkid()
														.equals(apkslist.get(
																pos).getApkid())) {
													Constant.apkslist.get(i)
															.setApkstate("0");
													break;
												}
											}
										}
									}
								}
								notifyDataSetChanged();
							} else {
								try {
									// State "2" (downloading) is cancelled by broadcasting the apk
									// id and resetting to "-1". Constant.apkslist is updated by
									// pos here, not by id, so this path expects it to hold the
									// same items in the same order as apkslist.
									if (apkslist.get(pos).getApkstate()
											.equals("2")) {
										h.item_dowloadtvid.setText("下载");
										apkslist.get(pos).setApkstate("-1");
										Constant.apkslist.get(pos)
												.setApkstate("-1");
										context.sendBroadcast(new Intent(
												Constant.ACTION_CANCELDOWNLOAD).putExtra("apkid", apkslist.get(pos).getApkid()));

									} else if (apkslist.get(pos).getApkstate()
											.equals("3")) {
										// 发送取消下载的广播
										Intent intent = new Intent(Constant.ACTION_CANCELDOWNLOAD);
										intent.putExtra("apkid", apkslist.get(pos).getApkid());
										context.sendBroadcast(intent);
										// A waiting ("3") download is cancelled the same way as a
										// running one, returning the row to "-1".
										apkslist.get(pos).setApkstate("-1");
										Constant.apkslist.get(pos)
												.setApkstate("-1");
									} else if (apkslist.get(pos).getApkstate()
											.equals("-1")) {
										// State "-1" builds a Task carrying name, id, url, icon
										// and size, and sends it in a download broadcast with
										// state "3". The row then stays waiting until progress
										// reports arrive.
										Intent in = new Intent(
												Constant.ACTION_DOWNLOAD);
										Task task = new Task();
										task.setName(apkslist.get(pos).getApkname());
										if(apkslist.get(pos).getApkname()!=null){
											Log.i("apk",
													apkslist.get(pos).getApkname());
										}else{
											Log.i("apk","NULl-->pos"+ pos);
										}
										task.setId(apkslist.get(pos).getApkid());
										task.setUrl(apkslist.get(pos)
												.getApkNetUrl());
										task.setIcon(apkslist.get(pos)
												.getApkicon());
										if(apkslist.get(pos)
												.getApksize()!=null){
											task.setSize(apkslist.get(pos)
													.getApksize());
										}else{
											// The size falls back to the unknown label, so the
											// task never carries a null size.
											task.setSize("未知");
										}
										task.setState("3");
										in.putExtra("task", task);
										apkslist.get(pos).setApkstate("3");
										Constant.apkslist.get(pos)
												.setApkstate("3");
										context.sendBroadcast(in);
									}
									// Whichever branch ran, the bar is hidden and the button shown
									// before the redraw rebuilds the row from its new state.
									h.indus_apklist_probarid.setVisibility(View.GONE);
									h.item_dowloadtvid.setVisibility(View.VISIBLE);
									notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						} else {
							Toast.makeText(context.getApplicationContext(),
									"apkid is null", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				// With no state, the button is blanked and its listener cleared, so a recycled
				// view cannot fire the previous row's click handler.
				h.item_dowloadtvid.setText("");
				h.item_dowloadtvid.setOnClickListener(null);
			}

			// Example: pro 40 with total 100 draws the bar at 40 of 100, sets a cancel label and
			// sets state "2". When pro equals total the download has ended: if both are 0 the row
			// resets to "-1", otherwise it shows as downloaded.
			if (apkslist.get(pos).getApkid() != null
					&& apkid.equals(apkslist.get(pos).getApkid())) {
					h.indus_apklist_probarid.setVisibility(View.VISIBLE);
					h.indus_apklist_probarid.setMax(total);
					h.indus_apklist_probarid.setProgress(pro);
					h.item_dowloadtvid.setText("取消");
					apkslist.get(pos).setApkstate("2");
		            if(pro == total){
		            	if(pro == 0){
		            		h.item_dowloadtvid.setText("下载");
		            		apkslist.get(pos).setApkstate("-1");
		            		if(Constant.apkslist !=null){
		            			if(Constant.apkslist.size() > pos){
		            				if(Constant.apkslist.get(pos) != null){
				            			Constant.apkslist.get(pos).setApkstate("-1");
				            		}
		            			}
		            			
		            		}
		            	}else{
		            		h.item_dowloadtvid.setText("已下载");
		            		if(apkslist.get(pos).getApkcount() !=null){
		            			// The shown count is raised by one locally: "12" displays 13,
		            			// while a negative or unparsable count displays 1. Only the text
		            			// changes; the bean keeps its old count.
		            			int count = 0;
		            			try {
									count = Integer.valueOf(apkslist.get(pos).getApkcount());
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
		            			if(count > -1){
		            				count++;
		            			}else{
		            				count = 1;
		            			}
		            			h.item_counttvid.setText("下载次数："+count);
		            			apkslist.get(pos).setApkstate("-1");
		            		}
		            	}
		            	h.indus_apklist_probarid.setVisibility(View.GONE);
		            }
					
			} else {
				// Rows other than the reported one hide the bar, which a recycled view may still
				// be showing.
				h.item_dowloadtvid.setVisibility(View.VISIBLE);
				h.indus_apklist_probarid.setVisibility(View.GONE);
			}
			}
		}
		return view;
	}
	/**
	 * Caches a row's child views so that getView skips repeated findViewById lookups.
	 */
	class ViewHold {
		TextView item_nametvid,item_orderMark; // 软件名字
		TextView item_counttvid;// 热度
		TextView item_sizetvid;// 大小
		TextView item_dowloadtvid;// 下载
		TextView item_introtvid;// 介绍
		ImageView item_iconivid;
		ProgressBar indus_apklist_probarid;
	}
}
