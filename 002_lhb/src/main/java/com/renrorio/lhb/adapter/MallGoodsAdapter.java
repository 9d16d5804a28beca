/*
 * Feeds a view of mall goods in which each row shows a name and an image that Universal Image
 * Loader fetches from the item's path. On every getView call the icon is resized from the screen
 * width read through the supplied WindowManager. Each width band has a fixed icon width, and the
 * height is scaled by the screen's width-to-height ratio. Images are cached in memory only, and a
 * recycled view is cleared before its new image loads, so it does not briefly show the previous
 * row's picture.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MallGoodsAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsInfo> menuList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private WindowManager wm;

	public MallGoodsAdapter(Context context, List<GoodsInfo> menuList,
			WindowManager windowManager) {
		this.mContext = context;
		this.menuList = menuList;

		this.wm = windowManager;
		imageLoader = ImageLoader.getInstance();
		// With disc caching off, an image is downloaded again whenever it is no longer in the
		// memory cache.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheInMemory(true).cacheOnDisc(false).build();
	}

	@Override
	public int getCount() {

		return menuList.size();
	}

	@Override
	public Object getItem(int position) {

		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 获得控件
			convertView = View.inflate(mContext, R.layout.mall_godds_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.goods_name);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.goods_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The metrics depend only on the screen, not on the position, yet they are read again each
		// time a row is bound.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Screens 320–480 px wide get an 80 px icon, 481–960 px get 120 px, and wider screens get
		// 160 px. At 319 px or less the layout's own size is kept. The height is the icon width ×
		// screen width / screen height in integer arithmetic: for example, 120 × 720 / 1280 = 67
		// px.
		if (dm.widthPixels > 319 && dm.widthPixels < 481) {
			LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
					80, // width
					wm.getDefaultDisplay().getWidth() * 80
							/ wm.getDefaultDisplay().getHeight());

			viewHolder.icon.setLayoutParams(mParams1);

		} else if (dm.widthPixels > 480 && dm.widthPixels < 961) {
			LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
					120, dm.widthPixels * 120 / dm.heightPixels);

			viewHolder.icon.setLayoutParams(mParams1);

		} else if (dm.widthPixels > 960) {
			LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(
					160, dm.widthPixels * 160 / dm.heightPixels);

			viewHolder.icon.setLayoutParams(mParams1);
		}

		GoodsInfo info = menuList.get(position);
		// 图标赋值
		if (info.getPath() != null) {
			imageLoader.displayImage(info.getPath(),
					viewHolder.icon, options);
		}
		// 名字赋值
		try {
			// The catch only logs the error, so the row is still returned if setting the name
			// fails.
			if (menuList.get(position).getName() != null) {
				viewHolder.name.setText(info.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private ImageView icon;
	}
}
