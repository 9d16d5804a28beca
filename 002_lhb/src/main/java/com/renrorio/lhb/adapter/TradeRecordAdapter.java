/*
 * Renders TradeInfo records as trade detail rows whose balance and description fields depend on
 * the from code passed in. getView inflates the views once and caches them in a Holder, then fills
 * type, date and amount. It then branches on from: 4 and 6 put the balance in the state field, and
 * 3 does the same but shows a description only for the two transfer types. Every other value shows
 * the state plus a bracketed balance, and 5 then blanks that balance.
 */
package com.renrorio.lhb.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.TradeInfo;

import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {
	private List<TradeInfo> list;
	/**
	 * Read only in getView. The values 3, 4, 5 and 6 have their own handling, and any other value
	 * takes the default branch.
	 */
	private int from;
	
	public TradeRecordAdapter(List<TradeInfo> list, int from){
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_detail_list_item, null);
			holder = new Holder();
			holder.type_tv = (TextView) convertView.findViewById(R.id.trade_item_type);
			holder.date_tv = (TextView) convertView.findViewById(R.id.trade_item_date);
			holder.amount_tv = (TextView) convertView.findViewById(R.id.trade_item_amount);
			holder.discription_tv = (TextView) convertView.findViewById(R.id.discription_tv);
			holder.state_tv = (TextView) convertView.findViewById(R.id.trade_item_state);
			holder.remain_tv = (TextView) convertView.findViewById(R.id.trade_item_remain);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		TradeInfo info = list.get(position);
		holder.type_tv.setText(info.getType());
		holder.date_tv.setText(info.getDate());
		holder.amount_tv.setText("￥" + info.getAmount());
		if(from == 4 || from == 6){
			holder.state_tv.setText("余额：￥" + info.getAmountRemain());
		}else if(from == 3){
			Log.v("Tag", info.getType().toString());
			// The type is compared by exact text against the two transfer labels, and toString on
			// a null type throws NullPointerException.
			if(info.getType().toString().equals("转出") || info.getType().toString().equals("转入")){
				holder.discription_tv.setVisibility(View.VISIBLE);
				holder.discription_tv.setText("描述：" + info.getRemark());
			}else{
				holder.discription_tv.setVisibility(View.GONE);
			}
			holder.state_tv.setText("余额：￥" + info.getAmountRemain());
		}else{
			holder.state_tv.setText(info.getState());
			holder.remain_tv.setText("(余额:" + info.getAmountRemain() + ")");
		}
		// Runs after the else branch, so for from 5 the state text stays and only the bracketed
		// balance set just above is emptied.
		if(from == 5){//不显示余额
			holder.remain_tv.setText("");
		}
		return convertView;
	}
	class Holder{
		private TextView type_tv;
		private TextView date_tv;
		private TextView amount_tv;
		private TextView state_tv;
		private TextView discription_tv;
		private TextView remain_tv;
	}
}
