/*
 * Binds goods to grid cells. Each cell loads its picture asynchronously through the shared
 * ImageLoader, shows price and intro, and shows up to three action buttons according to the item's
 * flags. Every button starts MallGoodsDetailActivity from the constructor's context. The intent
 * carries the goods id and a "from" extra of 0, 1 or 2 that says which button was pressed.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallGoodsInfo;
import com.renrorio.lhb.ui.MallGoodsDetailActivity;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MallGoodsGridAdapter extends BaseAdapter
{
	private List<MallGoodsInfo> list;
	private ImageLoader imageLoader;
	private ImageloaderConfigFactory configFactory;
	private Context context;
	
	/**
	 * The context is kept because the click listeners start activities with it.
	 */
	public MallGoodsGridAdapter(Context context, List<MallGoodsInfo> list)
	{
		this.context = context;
		this.list = list;
		// Both image singletons are fetched once here and reused for every cell.
		imageLoader = ImageLoader.getInstance();
		configFactory = ImageloaderConfigFactory.getInstance();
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
		// A null convertView means there is no recycled cell yet. The layout is inflated and its
		// children are cached in a new Holder. Otherwise the Holder is read back from the tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_goods_grid_item, null);
			
			holder.img = (ImageView) convertView.findViewById(R.id.mall_goods_grid_item_img);
			holder.price = (TextView) convertView.findViewById(R.id.mall_goods_grid_item_price);
			holder.intro = (TextView) convertView.findViewById(R.id.mall_goods_grid_item_intro);
			holder.buy = (Button) convertView.findViewById(R.id.mall_goods_grid_item_buy);
			holder.freeBuy = (Button) convertView.findViewById(R.id.mall_goods_grid_item_freebuy);
			holder.freeRent = (Button) convertView.findViewById(R.id.mall_goods_grid_item_freerent);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		// Declared final so the click listeners below can capture it. Because the listeners are
		// replaced on every bind, a recycled cell always opens the item it currently shows.
		final MallGoodsInfo info = list.get(position);
		
		// 图片
		imageLoader.displayImage(info.getImg(), holder.img, configFactory.getGoodsOptions(), new AnimateFirstDisplayListener());
		// 价格
		holder.price.setText("￥" + info.getPrice());
		// 介绍
		holder.intro.setText(info.getIntro());
		// 购买
		if (info.isBuy())
		{
			// Each flag is turned into VISIBLE or GONE on every bind, since a recycled cell may
			// still carry another item's button state.
			holder.buy.setVisibility(View.VISIBLE);
		} else
		{
			holder.buy.setVisibility(View.GONE);
		}
		// 免费购买
		if (info.isFreeBuy())
		{
			holder.freeBuy.setVisibility(View.VISIBLE);
		} else
		{
			holder.freeBuy.setVisibility(View.GONE);
		}
		// 免费租赁
		if (info.isFreeRent())
		{
			holder.freeRent.setVisibility(View.VISIBLE);
		} else
		{
			holder.freeRent.setVisibility(View.GONE);
		}
		
		// 购买事件
		holder.buy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// from=0 marks the regular buy button.
				Intent i = new Intent(context, MallGoodsDetailActivity.class);
				i.putExtra("from", 0);
				i.putExtra("goods_id", info.getId());
				context.startActivity(i);
			}
		});
		// 免费购买
		holder.freeBuy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(context, MallGoodsDetailActivity.class);
				// from=1 marks the free-buy button; the goods_id extra is the same as for the
				// other buttons.
				i.putExtra("from", 1);
				i.putExtra("goods_id", info.getId());
				context.startActivity(i);
			}
		});
		// 免租
		holder.freeRent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(context, MallGoodsDetailActivity.class);
				// from=2 marks the free-rent button.
				i.putExtra("from", 2);
				i.putExtra("goods_id", info.getId());
				context.startActivity(i);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the cell's child views so lookups happen only when a cell is first inflated.
	 */
	private class Holder
	{
		/** 图片 */
		private ImageView img;
		/** 购买 */
		private Button buy;
		/** 免费购买 */
		private Button freeBuy;
		/** 免费租赁 */
		private Button freeRent;
		/** 价钱 */
		private TextView price;
		/** 介绍 */
		private TextView intro;
	}

}
