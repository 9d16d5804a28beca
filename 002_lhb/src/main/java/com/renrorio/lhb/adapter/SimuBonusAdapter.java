/*
 * Shows simulated dividend records, one row per SimuBonusBean, with product name, profit and rate,
 * rate description, bought amount and profit period. Values are joined into display strings as the
 * bean returns them, with no parsing or rounding.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.SimuBonusBean;

import java.util.List;

/**
 * 模拟分红流水记录适配器
 * 
 */
public class SimuBonusAdapter extends BaseAdapter { 
	private Context context;
	private List<SimuBonusBean> list;

	public SimuBonusAdapter(Context context, List<SimuBonusBean> list) {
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
		// The row is inflated once and its views cached in the tag; recycled rows reuse the cached
		// Holder.
		if (convertView == null) {
			holder=new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.simu_bonus_item, null); 
			holder.name=(TextView) convertView.findViewById(R.id.simu_bonus_item_name);
			holder.bonus=(TextView) convertView.findViewById(R.id.simu_bonus_item_bonus);
			holder.desc=(TextView) convertView.findViewById(R.id.simu_bonus_item_desc);
			holder.buyamount=(TextView) convertView.findViewById(R.id.simu_bonus_item_buyamount);
			holder.time=(TextView)convertView.findViewById(R.id.simu_bonus_item_time);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		
		SimuBonusBean bean=list.get(position);
		holder.name.setText(bean.getProductName());
		// Example: profit "12.50" and rate "5%" give "￥ +12.50（5%）"; the plus sign is always added
		// in front of the profit.
		holder.bonus.setText("￥ +"+bean.getProfit()+"（"+bean.getRate()+"）");
		holder.desc.setText(bean.getRateDesc());
		holder.buyamount.setText(bean.getAmount()+"元");
		// Start and end are joined by "到", so values A and B show as "A到B".
		holder.time.setText(bean.getProfitBDate()+"到"+bean.getProfitEData());
		return convertView;

	}

	/**
	 * Holds the five text views of one dividend row.
	 */
	private class Holder {
		private TextView name;
		private TextView bonus;
		private TextView desc;
		private TextView buyamount;
		private TextView time;

	}
}
