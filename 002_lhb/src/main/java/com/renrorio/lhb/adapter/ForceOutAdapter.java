/*
 * Shows a table of holding-period brackets, each with the rate that applies to a transfer-out in
 * that period. A bracket with state 0 shows a not-allowed label in place of its rate, and the last
 * row gets a closing background.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.ForceOutInfo;

import java.util.List;

public class ForceOutAdapter extends BaseAdapter {

	private List<ForceOutInfo> list;

	public ForceOutAdapter(List<ForceOutInfo> list) {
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
					R.layout.force_out_item, null);
			holder = new Holder();
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.force_out_item_ll);
			holder.peroid_tv = (TextView) convertView
					.findViewById(R.id.force_out_item_period);
			holder.rate_tv = (TextView) convertView
					.findViewById(R.id.force_out_item_rate);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ForceOutInfo info = list.get(position);
		// The background is set in both branches because a recycled row may have been the last row
		// before.
		if (position == list.size() - 1) {
			holder.ll.setBackgroundResource(R.drawable.pt_bg_table_end);
		} else {
			holder.ll.setBackgroundResource(R.drawable.pt_bg_table_content);
		}
		// Builds the bracket label from its bounds. For example, min 0 and max 30 give "0-30天内".
		holder.peroid_tv.setText(new StringBuilder().append(info.getMinDay())
				.append("-").append(info.getMaxDay()).append("天内").toString());
		// State 0 marks a bracket that cannot be transferred out. Any other state shows the rate
		// text as given.
		if (info.getState() == 0) {

			holder.rate_tv.setText("不可转出");
		} else {
			holder.rate_tv.setText(info.getRate());
		}

		return convertView;
	}

	class Holder {
		private LinearLayout ll;
		private TextView peroid_tv;
		private TextView rate_tv;

	}
}
