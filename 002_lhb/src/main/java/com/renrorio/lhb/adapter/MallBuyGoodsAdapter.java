/*
 * Shows one line per purchased item inside a merchant row: name, optional attributes, quantity,
 * optional refund or rental period, and price. Attributes are parsed from the buy-info string.
 * Rows reuse views through a Holder tag, so the optional lines are shown or hidden on every bind.
 */
package com.renrorio.lhb.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallBuyGoodsInfo;

import java.util.List;

public class MallBuyGoodsAdapter extends BaseAdapter
{
	private List<MallBuyGoodsInfo> list;
	
	public MallBuyGoodsAdapter(List<MallBuyGoodsInfo> list)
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
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(parent.getContext(), R.layout.mall_buy_goods_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.mall_buy_goods_item_name);
			holder.property = (TextView) convertView.findViewById(R.id.mall_buy_goods_item_property);
			holder.num = (TextView) convertView.findViewById(R.id.mall_buy_goods_item_num);
			holder.refunds_time = (TextView) convertView.findViewById(R.id.mall_buy_goods_item_refundstime);
			holder.price = (TextView) convertView.findViewById(R.id.mall_buy_goods_item_price);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		MallBuyGoodsInfo bean = list.get(position);
		
		// 名称
		holder.name.setText("商品名称：" + bean.getName());
		// 属性
		String buyinfo = bean.getBuyInfo();
		// The buy-info string is split on '^', and only segments that contain '-' count as
		// attributes. If several segments match, the last one wins. Example: "x^k-v@k2-v2" yields
		// the segment "k-v@k2-v2", shown as "k-v；k2-v2" once each '@' becomes a full-width
		// semicolon.
		String[] buyinfo_property = buyinfo.split("\\^");
		String property = "";
		for (int i = 0; i < buyinfo_property.length; i++)
		{
			if (buyinfo_property[i].contains("-"))
			{
				property = buyinfo_property[i].replace("@", "；");
			}
		}
		// An empty result hides the attribute line completely rather than showing the label alone.
		if (!TextUtils.isEmpty(property))
		{
			holder.property.setVisibility(View.VISIBLE);
			holder.property.setText("商品属性：" + property);
		}
		else
		{
			holder.property.setVisibility(View.GONE);
		}
		// 购买数量
		holder.num.setText("购买数量：" + bean.getNum() + "个");
		
		// 返款时间
		if (!TextUtils.isEmpty(bean.getRefundsTime()))
		{
			holder.refunds_time.setVisibility(View.VISIBLE);
			// Type 1 shows the value as a refund period in days. Type 2 shows it as a rental
			// period with no unit. Other types set no text here.
			switch (bean.getType())
			{
				case 1:
					holder.refunds_time.setText("返款时间：" + bean.getRefundsTime() + "天");
					break;
				case 2:
					holder.refunds_time.setText("租用时间：" + bean.getRefundsTime());
					break;
				default:
					break;
			}
		}
		else
		{
			holder.refunds_time.setVisibility(View.GONE);
		}
		
		// 价格
		holder.price.setText("价格：" + bean.getPrice() + "元");
		return convertView;
	}
	
	class Holder
	{
		private TextView name;
		private TextView property;
		private TextView num;
		private TextView refunds_time;
		/**
		 * The Holder caches the row's child views so findViewById runs only on first inflation.
		 */
		private TextView price;
	}
	
}
