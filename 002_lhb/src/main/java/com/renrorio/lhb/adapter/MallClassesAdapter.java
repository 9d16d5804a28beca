package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallClassBean;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows mall categories, leaving out the first two entries of the list.
 */
public class MallClassesAdapter extends BaseAdapter
{
	private List<MallClassBean> list;
	private ImageLoader imageLoader;
	private ImageloaderConfigFactory configFactory;

	public MallClassesAdapter(List<MallClassBean> list)
	{
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		configFactory = ImageloaderConfigFactory.getInstance();
	}
	
	@Override
	public int getCount()
	{
		// The first two entries are skipped, so a list of five gives three cells; fewer than two
		// entries gives a negative count.
		return list.size() - 2;
	}

	@Override
	public Object getItem(int position)
	{
		// This index is not shifted by two, so it does not match the item getView shows at the
		// same position.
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_home_item, null);
			
			holder.img = (ImageView) convertView.findViewById(R.id.mall_home_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.mall_home_item_text);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		// Shifted by two to match the count, so position 0 shows list entry 2.
		MallClassBean bean = list.get(position + 2);
		
		// 图片
		imageLoader.displayImage(bean.getImg(), holder.img, configFactory.getGoodsOptions(), new AnimateFirstDisplayListener());
		// 名称
		holder.name.setText(bean.getName());
		return convertView;
	}
	
	private class Holder
	{
		private ImageView img;
		private TextView name;
	}
	
	
}
