/*
 * Supplies the rows of a purchase-confirmation list: each GoodsInfo in the given list becomes one
 * inflated row showing a numbered label, the item name, its quantity and its price. Rows are
 * recycled through a Holder stored as the view's tag, so the findViewById lookups run only when a
 * row is first inflated.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.GoodsInfo;

import java.util.List;

public class BuyGoodsAffirmAdapter extends BaseAdapter{
	private List<GoodsInfo> list;
	
	public BuyGoodsAffirmAdapter(List<GoodsInfo> list) {
		// The list is kept by reference, so changes made to it elsewhere appear once the adapter
		// is refreshed.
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
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sai_goods_item, null);
			holder = new Holder();
			holder.goodsNo_tv = (TextView) convertView.findViewById(R.id.sai_goods_no);
			holder.goodsName_tv = (TextView) convertView.findViewById(R.id.sai_goods_name);
			holder.goodsNum_tv = (TextView) convertView.findViewById(R.id.sai_goods_num);
			holder.goodsPrice_tv = (TextView) convertView.findViewById(R.id.sai_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		GoodsInfo g = list.get(position);
		
		// Labels count from one, so position 0 is shown as "商品1" and position 4 as "商品5".
		int i = position + 1;
		holder.goodsNo_tv.setText("商品" + i);
		holder.goodsName_tv.setText(g.getName());
		// Appending "" turns the quantity into a String, so setText shows the number as text.
		holder.goodsNum_tv.setText(g.getNum()+"");
		// The price is already a String and is shown as stored, without formatting.
		holder.goodsPrice_tv.setText(g.getPrice());
		
		return convertView;
	}
	
	class Holder{
		private TextView goodsNo_tv;
		private TextView goodsName_tv;
		private TextView goodsNum_tv;
		private TextView goodsPrice_tv;
	}
	
}
