/*
 * Turns a list of SimuProductBean records into trade rows showing name, amount, purchase time and
 * state text. Each row's views are looked up once and cached in a Holder on the view's tag.
 * getView refills all four fields on every call, so recycled rows always show the current bean.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.SimuProductBean;

import java.util.List;

public class SimuTradeAdapter extends BaseAdapter {
	private Context context;
	private List<SimuProductBean> list;
	
	public SimuTradeAdapter(Context context, List<SimuProductBean> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so its size must match what was last announced through
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes when items are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simu_trade_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.simu_trade_item_name);
			holder.amount = (TextView) convertView.findViewById(R.id.simu_trade_item_amount);
			holder.time = (TextView) convertView.findViewById(R.id.simu_trade_item_time);
			holder.state = (TextView) convertView.findViewById(R.id.simu_trade_item_state);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// list.get throws IndexOutOfBoundsException if the list shrank without
		// notifyDataSetChanged.
		SimuProductBean bean = list.get(position);
		holder.name.setText("私募名称：" + bean.getName());
		holder.amount.setText("￥" + bean.getAmount());
		holder.time.setText("购买时间：" + bean.getBuyTime());
		holder.state.setText(bean.getBuyStateText());
		return convertView;
	}
	
	private class Holder{
		private TextView name;
		private TextView amount;
		private TextView time;
		private TextView state;
	}
}
