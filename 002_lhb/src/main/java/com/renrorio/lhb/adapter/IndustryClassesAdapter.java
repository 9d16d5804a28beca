/*
 * Lists industry categories as an icon plus a name. The icon is chosen by mapping the category
 * name to a code through ClassType.getIndex, and that code to a drawable. Rows are recycled
 * through a Holder kept as the view's tag, and the adapter reads the caller's list directly.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ClassType;
import com.renrorio.lhb.model.IndustryClassInfo;

import java.util.List;

public class IndustryClassesAdapter extends BaseAdapter {

	private List<IndustryClassInfo> list;

	public IndustryClassesAdapter(List<IndustryClassInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.industry_class_item, null);
			holder = new Holder();
			holder.img_iv = (ImageView) convertView
					.findViewById(R.id.industry_home_item_img);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.industry_home_item_name);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IndustryClassInfo info = list.get(position);
		int code=ClassType.getIndex(info.getName());
		// industry_shanglv is the fallback, so any code outside 0 to 4 still gets an icon.
		int id = R.drawable.industry_shanglv;
		// Codes 0 to 4 each select their own drawable. The icon is set on every bind, so a
		// recycled row never keeps its previous image.
		switch (code) {
		case 0:
			id = R.drawable.industry_shanglv;
			break;
		case 1:
			id = R.drawable.industry_chuju;
			break;
		case 2:
			id = R.drawable.industry_canyin;
			break;
		case 3:
			id = R.drawable.industry_jiankang;
			break;
		case 4:
			id = R.drawable.industry_zhixiao;
			break;

		}
		holder.img_iv.setImageResource(id);
		holder.name_tv.setText(info.getName());
		
		return convertView;
	}

	/**
	 * Cached icon and name views, so each inflated row looks them up only once.
	 */
	class Holder {
		private ImageView img_iv;
		private TextView name_tv;
	}

}
