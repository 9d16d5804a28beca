/*
 * Shows TradeInfo records as transaction rows of type, date and amount, with the amount's colour
 * chosen by the from code. Views are inflated once per row and cached in a Holder on the tag.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.TradeInfo;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	private List<TradeInfo> list;
	private int from;

	public TransactionAdapter(List<TradeInfo> list, int from) {
		this.list = list;
		this.from = from;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item, null);
			holder = new Holder();
			holder.type_tv = (TextView) convertView.findViewById(R.id.transaction_item_type);
			holder.date_tv = (TextView) convertView.findViewById(R.id.transaction_item_date);
			holder.amount_tv = (TextView) convertView.findViewById(R.id.transaction_item_money);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TradeInfo info = list.get(position);
		holder.type_tv.setText(info.getType());
		holder.date_tv.setText(info.getDate());
		// The amount string is shown as it is, with no currency prefix added.
		holder.amount_tv.setText(info.getAmount());
		// from is fixed for the adapter's lifetime, so every row in one list gets the same colour:
		// silver_text for 1 and red for any other value. Because the colour is set on each bind, a
		// recycled row always has it.
		if (from == 1) {
			holder.amount_tv.setTextColor(parent.getContext().getResources().getColor(R.color.silver_text));
		} else {
			holder.amount_tv.setTextColor(parent.getContext().getResources().getColor(R.color.red));
		}
		return convertView;
	}
	class Holder {
		private TextView type_tv;
		private TextView date_tv;
		private TextView amount_tv;
	}
}
