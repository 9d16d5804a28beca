/*
 * Shows a list of image URLs as mall_graphic_item rows. Each image is loaded through the shared
 * ImageLoader with the goods display options. That loader must already be initialised, which
 * StsApplication does at startup.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrorio.lhb.R;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;

import java.util.List;

public class MallGraphicAdapter extends BaseAdapter {
	private List<String> list;
	private ImageLoader imageLoader;
	private ImageloaderConfigFactory configFactory;

	public MallGraphicAdapter(List<String> list) {
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		configFactory = ImageloaderConfigFactory.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before its URLs arrive.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_graphic_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.mall_graphic_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every bind starts a load of this position's URL into the recycled ImageView, so a reused
		// row is pointed at its new image. Each call gets a new display listener.
		imageLoader.displayImage(list.get(position), holder.img, configFactory.getGoodsOptions(), new AnimateFirstDisplayListener());
		return convertView;
	}

	class Holder {
		private ImageView img;
	}
}
