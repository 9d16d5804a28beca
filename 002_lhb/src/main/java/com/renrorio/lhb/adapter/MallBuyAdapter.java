/*
 * Fills a list with one row per merchant: the merchant name, a nested ListView of that merchant's
 * goods run by MallBuyGoodsAdapter, and a postage line. Rows are reused through a Holder kept in
 * the view's tag, so every bind sets each text again.
 */
package com.renrorio.lhb.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallBuyInfo;
import com.renrorio.lhb.utils.Utility;

import java.util.List;

public class MallBuyAdapter extends BaseAdapter
{
	private List<MallBuyInfo> list;
	
	public MallBuyAdapter(List<MallBuyInfo> list)
	{
		this.list = list;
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
		// Child views are looked up once, when a row is first inflated. A recycled row gets its
		// cached Holder back from the tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(parent.getContext(), R.layout.mall_buy_item, null);
			
			holder.merchant = (TextView) convertView.findViewById(R.id.mall_buy_item_merchant_name);
			holder.goods_ist = (ListView) convertView.findViewById(R.id.mall_buy_item_goodslist);
			holder.postage = (TextView) convertView.findViewById(R.id.mall_buy_item_postage);
			
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		
		MallBuyInfo bean = list.get(position);
		// 商户
		holder.merchant.setText("商户：" + bean.getMerchantName());
		// 商户商品
		if (bean.getGoodsList() != null && bean.getGoodsList().size() != 0)
		{
			// A new nested adapter is built on every bind. The height helper runs only after that
			// adapter is attached. Both steps are skipped when the goods list is null or empty.
			MallBuyGoodsAdapter adapter = new MallBuyGoodsAdapter(bean.getGoodsList());
			holder.goods_ist.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(holder.goods_ist);
		}
		
		// 邮费
		if (bean.getIsUsePostage() == 1 && bean.getPostage() > 0)
		{
			// Postage appears only when the flag equals 1 and the amount is positive. For example,
			// a flag of 1 with postage 0 falls through to the free-postage text.
			holder.postage.setText("邮费：" + bean.getPostage() + "元");
		} else
		{
			holder.postage.setText("免邮费");
		}
		return convertView;
	}
	
	class Holder
	{
		/** 商户名称 */
		private TextView merchant;
		/** 商品列表 */
		private ListView goods_ist;
		/** 邮费 */
		private TextView postage;
	}
	
}
