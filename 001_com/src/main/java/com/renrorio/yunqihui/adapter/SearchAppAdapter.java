/*
 * Grid adapter that shows an icon and a name for each ApkBean. It reuses row views through a
 * Holder kept in the view tag and loads icons asynchronously through the shared FinalBitmap.
 */
package com.renrorio.yunqihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.ApkBean;

import java.util.ArrayList;

/**
 * 搜索页默认显示的应用宫格
 */
public class SearchAppAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ApkBean> list;

	public SearchAppAdapter(Context context, ArrayList<ApkBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_app_item, parent, false);
			h = new Holder();
			h.item_iconivid = (ImageView) convertView.findViewById(R.id.item_iconivid);
			h.item_nametvid = (TextView) convertView.findViewById(R.id.item_nametvid);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		ApkBean bean = list.get(position);
		// A null name is shown as blank text.
		h.item_nametvid.setText(bean.getApkname() == null ? "" : bean.getApkname());
		// The row is reset to the placeholder first so a recycled row never briefly shows the
		// previous app's icon; rows with no icon URL keep the placeholder.
		h.item_iconivid.setImageResource(R.drawable.loading_icon);
		if (bean.getApkicon() != null) {
			FinalBitmap.create(context.getApplicationContext()).display(h.item_iconivid, bean.getApkicon());
		}
		return convertView;
	}

	class Holder {
		ImageView item_iconivid;
		TextView item_nametvid;
	}
}
