/*
 * Shows each sub-order as one line of text in a recycled mall_order_detail_item row.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallSubOrderInfo;

import java.util.List;

public class MallOrderDetailAdapter extends BaseAdapter {
	private List<MallSubOrderInfo> list;

	public MallOrderDetailAdapter(List<MallSubOrderInfo> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_order_detail_item, null);
			holder = new Holder();
			holder.info_tv = (TextView) convertView.findViewById(R.id.mall_order_detail_item_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MallSubOrderInfo info = list.get(position);
		// Joins the name, term date and term state with two spaces, such as "A  2-1  paid".
		holder.info_tv.setText(info.getGoodsName() + "  " + info.getTermDate() + "  " + info.getTermState());
		return convertView;
	}

	class Holder {
		private TextView info_tv;
	}
}
