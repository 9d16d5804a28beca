/*
 * Lists simulated fund-manager products, showing name, type, a start-to-end period split across
 * two views, and a rate. The rate arrives as a fraction string and is shown as a percentage with
 * two decimals. Its colour depends on the sign and comes from the context given to the
 * constructor.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.SimuFundManagerProduct;

import java.util.List;

/**
 * 模拟基金经理产品适配器
 * 
 */
public class SimuManagerAdapter extends BaseAdapter {
	private Context context;
	private List<SimuFundManagerProduct> list;

	public SimuManagerAdapter(Context context, List<SimuFundManagerProduct> list) {
		this.context = context;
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
		// The row is inflated once and its views cached in the tag; recycled rows reuse the Holder
		// and get every field reset below.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.simu_manager_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.simu_manager_item_name);
			holder.type = (TextView) convertView
					.findViewById(R.id.simu_manager_item_type);
			holder.bdate = (TextView) convertView
					.findViewById(R.id.simu_manager_item_bdate);
			holder.edate = (TextView) convertView
					.findViewById(R.id.simu_manager_item_edate);
			holder.rate = (TextView) convertView
					.findViewById(R.id.simu_manager_item_rate);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SimuFundManagerProduct bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.type.setText(bean.getType());
		// The start view carries the "到" connector, so the two views together read as a range.
		holder.bdate.setText(bean.getbDate() + "到");
		holder.edate.setText(bean.geteDate());
		// Example: rate "0.0525" becomes 5.25 and shows "5.25%"; "-0.012" becomes -1.2 and shows
		// "-1.20%". A null or non-numeric rate throws NumberFormatException.
		double rate = Double.parseDouble(bean.getRate()) * 100;
		holder.rate
				.setText(String.format("%.2f", rate) + "%");
		// Only strictly negative rates get the negative colour; zero uses the same colour as
		// gains.
		if (rate < 0) {
			holder.rate.setTextColor(context.getResources().getColor(
					R.color.simu_negative));
		} else {
			holder.rate.setTextColor(context.getResources().getColor(
					R.color.simu_nav_checked));
		}
		return convertView;
	}

	/**
	 * Holds the five text views of one product row.
	 */
	private class Holder {
		private TextView name;
		private TextView type;
		private TextView bdate;
		private TextView edate;
		private TextView rate;

	}

}
