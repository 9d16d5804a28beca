/*
 * Builds the shopping-cart list, with one row per merchant showing the merchant name and a nested
 * ListView of goods run by MallShopcarGoodsAdapter. Checkbox state lives in selectState, one
 * boolean array per merchant in the same order as list. That array, the merchant position and the
 * activity are handed to the nested adapter.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallBuyGoodsInfo;
import com.renrorio.lhb.model.MallBuyInfo;
import com.renrorio.lhb.ui.MallShopcarActivity;
import com.renrorio.lhb.utils.Utility;

import java.util.List;

public class MallShopcarAdapter extends BaseAdapter
{
	private List<MallBuyInfo> list;
	private List<boolean[]> selectState;
	private MallShopcarActivity activity;
	
	public MallShopcarAdapter(List<MallBuyInfo> list, List<boolean[]> selectState, MallShopcarActivity activity)
	{
		this.list = list;
		this.selectState = selectState;
		this.activity = activity;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_shopcar_item, null);
			holder = new Holder();
			
			holder.merchant = (TextView) convertView.findViewById(R.id.mall_shopcar_item_merchant);
			holder.goods_list = (ListView) convertView.findViewById(R.id.mall_shopcar_item_goods);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		holder.merchant.setText("商户：" + list.get(position).getMerchantName());
		List<MallBuyGoodsInfo> goods = list.get(position).getGoodsList();
		if (goods != null && goods.size() != 0)
		{
			// A new nested adapter is attached only when the merchant's state array has exactly
			// one entry per goods item. With a length mismatch, or no goods, no new adapter is
			// set.
			if (selectState.get(position).length == goods.size())
			{
				MallShopcarGoodsAdapter adapter = new MallShopcarGoodsAdapter(list.get(position).getGoodsList(), position, selectState.get(position), activity);
				holder.goods_list.setAdapter(adapter);
			}
		}
		// Runs on every bind, whether or not a new adapter was attached.
		Utility.setListViewHeightBasedOnChildren(holder.goods_list);
		return convertView;
	}
	
	class Holder
	{
		/** 商户 */
		private TextView merchant;
		
		/** 商品 */
		private ListView goods_list;
	}
	
}
