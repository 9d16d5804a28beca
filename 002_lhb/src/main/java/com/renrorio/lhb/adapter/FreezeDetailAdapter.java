/*
 * Binds FreezeDetail records to freeze_detail_item rows showing the in time, the amount and the
 * bill time. Rows are recycled through a Holder kept in the view's tag, and every bind rewrites
 * all three texts so nothing from an earlier row remains.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.FreezeDetail;

import java.util.List;

public class FreezeDetailAdapter extends BaseAdapter {
	private List<FreezeDetail> list;

	public FreezeDetailAdapter(List<FreezeDetail> list) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.freeze_detail_item, null);
			holder = new Holder();
			holder.inTime_tv = (TextView) convertView.findViewById(R.id.freeze_detail_item_intime);
			holder.amount_tv = (TextView) convertView.findViewById(R.id.freeze_detail_item_amount);
			holder.billTime_tv = (TextView) convertView.findViewById(R.id.freeze_detail_item_billtime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FreezeDetail info = list.get(position);
		holder.inTime_tv.setText(info.getInTime());
		// The amount string is shown unformatted after a yuan sign, so "12.5" appears as ￥12.5.
		holder.amount_tv.setText("￥" + info.getAmount());
		holder.billTime_tv.setText(info.getBillTime());
		return convertView;
	}

	class Holder {
		private TextView inTime_tv;
		private TextView amount_tv;
		private TextView billTime_tv;
	}
}
