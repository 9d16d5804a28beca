/*
 * Binds a list of mall orders to rows, one per order, showing goods name, order id, transaction
 * time, amount paid, buy type and state, each after a fixed Chinese label. The adapter keeps the
 * caller's list reference, so the caller edits that list and calls notifyDataSetChanged to
 * refresh.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallOrderInfo;

import java.util.List;

/**
 * 商城交易流水适配器
 * 
 */
public class MallTransactionAdapter extends BaseAdapter {

	private List<MallOrderInfo> list;

	public MallTransactionAdapter(List<MallOrderInfo> list) {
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
		// Positions double as ids, so an id matches the same order only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		// The row is inflated once and its views cached in the tag; recycled rows skip the lookups
		// and only get new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mall_transaction_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView
					.findViewById(R.id.mall_transaction_item_name);
			holder.orderid = (TextView) convertView
					.findViewById(R.id.mall_transaction_item_orderid);
			holder.time = (TextView) convertView
					.findViewById(R.id.mall_transaction_item_time);
			holder.amount = (TextView) convertView
					.findViewById(R.id.mall_transaction_item_amount);
			holder.type = (TextView) convertView
					.findViewById(R.id.mall_transaction_item_type);
			holder.state = (TextView) convertView
					.findViewById(R.id.mall_transaction_item_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		MallOrderInfo info = list.get(position);
		// Values are concatenated as returned; a null value appears as the text "null" after its
		// label.
		holder.name.setText("商品名称："+info.getGoodsName());
		holder.orderid.setText("订单号："+info.getId());
		holder.time.setText("交易时间："+info.getTransTime());
		holder.amount.setText("支付金额："+info.getAmount());
		holder.type.setText("交易类型："+info.getBuyType());
		holder.state.setText("交易状态："+info.getState());
		
		return convertView;
	}

	/**
	 * Holds the six text views of one order row.
	 */
	class Holder {
		private TextView name;
		private TextView orderid;
		private TextView time;
		private TextView amount;
		private TextView type;
		private TextView state;

	}
}
