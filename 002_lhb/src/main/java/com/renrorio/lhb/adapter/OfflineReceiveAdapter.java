/*
 * Binds offline merchants to rows showing an image and a name. Images load through the shared
 * ImageLoader with the code options, and that loader is initialised in StsApplication. Rows are
 * recycled through a Holder in the view tag.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrorio.lhb.R;
import com.renrorio.lhb.model.OfflineMerchantInfo;
import com.renrorio.lhb.utils.AnimateFirstDisplayListener;
import com.renrorio.lhb.utils.ImageloaderConfigFactory;

import java.util.List;

public class OfflineReceiveAdapter extends BaseAdapter {
	private List<OfflineMerchantInfo> list;
	private ImageLoader imageLoader;
	private ImageloaderConfigFactory configFactory;

	public OfflineReceiveAdapter(List<OfflineMerchantInfo> list) {
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		configFactory = ImageloaderConfigFactory.getInstance();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_receive_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.offline_receive_img);
			holder.name_tv = (TextView) convertView.findViewById(R.id.offline_receive_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		OfflineMerchantInfo info = list.get(position);
		// Each bind restarts the load for this merchant's URL into the reused ImageView, so the
		// row shows its new image.
		imageLoader.displayImage(info.getUrl(), holder.img, configFactory.getCodeOptions(), new AnimateFirstDisplayListener());
		holder.name_tv.setText(info.getName());
		return convertView;
	}

	class Holder {
		private ImageView img;
		private TextView name_tv;
	}
}
