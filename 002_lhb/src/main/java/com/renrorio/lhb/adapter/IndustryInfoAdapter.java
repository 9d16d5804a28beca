/*
 * Shows each IndustryClassInfo name in a one-text industry_info_item row. Rows are recycled
 * through a Holder in the view tag, so a bind only reads the record and sets the text.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.IndustryClassInfo;

import java.util.List;

public class IndustryInfoAdapter extends BaseAdapter {
	private List<IndustryClassInfo> list;

	public IndustryInfoAdapter(List<IndustryClassInfo> list) {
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
		Holder holder;
		// A row is inflated only when none is offered for reuse; otherwise its Holder comes back
		// from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.industry_info_item, null);
			holder = new Holder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.industry_info_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name_tv.setText(list.get(position).getName());
		return convertView;
	}

	class Holder {
		private TextView name_tv;
	}
}
