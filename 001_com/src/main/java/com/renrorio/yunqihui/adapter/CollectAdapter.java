/*
 * Binds favourite CollectBean records to rows showing name, download count, size, intro and icon,
 * each row with a delete icon. Tapping delete opens a confirmation dialog. Confirming removes the
 * record by id through SqliteHelper and sends a "delete" broadcast; the in-memory list is left
 * unchanged, so refreshing is up to the receiver. The static apkidlist is shared by every
 * instance, replaced by each constructor and trimmed through clearApkIdlistById.
 */
package com.renrorio.yunqihui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.CollectBean;
import com.renrorio.yunqihui.db.SqliteDBApkHelper;
import com.renrorio.yunqihui.db.SqliteHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
	List<CollectBean> collectBean;
	/**
	 * 存放列表里的apkid
	 */
	public static ArrayList<String> apkidlist;
	String apkid = "";
	int pro, total;
	SqliteDBApkHelper helper;

	/**
	 * A null status replaces the list with a new empty one, but only if a list already exists. Any
	 * other status removes every entry equal to it, using Iterator.remove so that removing during
	 * the loop does not throw ConcurrentModificationException. The non-null path expects a
	 * constructor to have created the list first.
	 */
	public static void clearApkIdlistById(String status) {
		if(status==null){
			if (apkidlist != null) {
				//如果不需要传什么值，默认清空
				apkidlist = new ArrayList<String>();
			}
		}else{
			Iterator<String> it = apkidlist.iterator();
			while(it.hasNext()){
				String s = it.next();
				if(s.equals(status)){
					it.remove();
				}
			}
		}
		
	}

	ViewHold h = null;
	Activity context;
	int code;

	public CollectAdapter(Activity context, List<CollectBean> collectBean) {
		this.context = context;
		this.collectBean = collectBean;
		// Assigning the static list through this resets it for all adapters, discarding any ids
		// collected before.
		this.apkidlist = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return collectBean.size();
	}

	@Override
	public Object getItem(int position) {
		return collectBean.get(position);
	}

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
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.collect_item,
					null);
			h = new ViewHold();
			h.item_iconivid = (ImageView) view.findViewById(R.id.item_iconivid);
			h.item_nametvid = (TextView) view.findViewById(R.id.item_nametvid);
			h.item_counttvid = (TextView) view
					.findViewById(R.id.item_counttvid);
			h.item_sizetvid = (TextView) view.findViewById(R.id.item_sizetvid);
			h.item_introtvid = (TextView) view
					.findViewById(R.id.item_introtvid);
			h.delete = (ImageView) view.findViewById(R.id.delete);
			view.setTag(h);
		} else {
			h = (ViewHold) view.getTag();
		}
		if (collectBean != null) {
			if(collectBean.get(pos) != null){
			if (collectBean.get(pos).getName() != null) {
				h.item_nametvid.setText(collectBean.get(pos).getName());
			}

			if (collectBean.get(pos).getCount() != null) {
				h.item_counttvid.setText("下载次数："+collectBean.get(pos).getCount());
			}
			if (collectBean.get(pos).getSize() != null) {
				h.item_sizetvid.setText("大小："+collectBean.get(pos).getSize());
			}

			if (collectBean.get(pos).getIntro() != null) {
				h.item_introtvid.setText(collectBean.get(pos).getIntro());
			}
			if (collectBean.get(pos).getIcon() != null) {
				try {
					FinalBitmap.create(context.getApplicationContext()).display(
							h.item_iconivid, collectBean.get(pos).getIcon());
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			// The listener is reset on each bind, so a recycled row deletes the item now at pos
			// rather than the one it first showed.
			h.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					delDialog(pos);
				}
			});
			}
		}
		return view;
	}

	/**
	 * Builds the confirmation dialog on the Activity, since AlertDialog needs an activity context
	 * to show.
	 */
	public void delDialog(final int pos) {
		AlertDialog.Builder Builder = new AlertDialog.Builder(context);
		Builder.setMessage("您确定要删除此收藏？");
		Builder.setPositiveButton("删除",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						SqliteHelper helper = new SqliteHelper(context);
						// The record is deleted by the id of the bean at pos when the button is
						// pressed. The list itself is not edited, so the "delete" broadcast is
						// what lets a listener reload it.
						helper.deletecollect(collectBean.get(pos).getId());
						//刷新跟新
				        Intent it = new Intent();
						it.setAction("delete");
						context.sendBroadcast(it);
						dialog.cancel();
					}
				});
		Builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		Builder.create().show();
	}

	public void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

	class ViewHold {
		TextView item_nametvid;// 软件名字
		TextView item_counttvid;// 热度
		TextView item_sizetvid;// 大小
		TextView item_introtvid;// 介绍
		ImageView delete;
		ImageView item_iconivid;
	}
}
