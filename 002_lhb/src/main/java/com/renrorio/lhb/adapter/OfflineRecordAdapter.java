/*
 * Renders offline scan-payment records, one row per OfflineRecordBean, with type, amount,
 * description, time and state taken straight from the bean. Only the amount is changed, by a "￥"
 * prefix; the other values are set as returned. The caller's list reference is kept, so list
 * changes show after notifyDataSetChanged.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.OfflineRecordBean;

import java.util.List;

/**
 * 线下扫码交易流水适配器
 * 
 */
public class OfflineRecordAdapter extends BaseAdapter {
	private List<OfflineRecordBean> list;

	public OfflineRecordAdapter(List<OfflineRecordBean> list) {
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
		// The Holder is filled once at inflation and stored as the tag; recycled rows read it back
		// instead of looking views up again.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.offline_record_item, null);
			holder.type = (TextView) convertView
					.findViewById(R.id.offline_record_item_type);
			holder.amount = (TextView) convertView
					.findViewById(R.id.offline_record_item_amount);
			holder.desc = (TextView) convertView
					.findViewById(R.id.offline_record_item_desc);
			holder.time = (TextView) convertView
					.findViewById(R.id.offline_record_item_time);
			holder.state = (TextView) convertView
					.findViewById(R.id.offline_record_item_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		OfflineRecordBean bean = list.get(position);
		holder.type.setText(bean.getType());
		// Example: an amount of 25.5 shows as "￥25.5"; no rounding or currency formatting is
		// applied.
		holder.amount.setText("￥" + bean.getAmount());
		holder.desc.setText(bean.getDesc());
		holder.time.setText(bean.getTime());
		holder.state.setText(bean.getState());

		return convertView;
	}

	/**
	 * Holds the five text views of one record row.
	 */
	private class Holder {
		private TextView type;
		private TextView amount;
		private TextView desc;
		private TextView time;
		private TextView state;

	}

}
