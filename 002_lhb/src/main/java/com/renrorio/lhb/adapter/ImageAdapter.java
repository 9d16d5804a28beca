/*
 * Supplies full-height ImageViews for a Gallery, one for each drawable resource ID in the array.
 * Each image's width is picked from a fixed table according to the screen width read from the
 * WindowManager.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private int[] resId;
	private WindowManager wm;

	public ImageAdapter(Context context, int[] resId, WindowManager wm) {
		this.context = context;
		this.resId = resId;
		this.wm = wm;
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public Object getItem(int position) {
		return resId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is made on every call, and convertView is never reused.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId[position]);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// 按屏幕宽度选择图片宽度
		if (wm.getDefaultDisplay().getWidth() < 319) {
			// Screen width bands give image widths as follows: under 319 gives 200; 320 to 480
			// gives 220; 481 to 960 gives 290; over 960 gives 350. A 720-wide screen therefore
			// gets 290. A width of exactly 319 matches no band, so the view keeps its default
			// layout params.
			Gallery.LayoutParams p = new Gallery.LayoutParams(200,
					LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(p);
		} else if (wm.getDefaultDisplay().getWidth() > 319
				&& wm.getDefaultDisplay().getWidth() < 481) {
			Gallery.LayoutParams p = new Gallery.LayoutParams(220,
					LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(p);
		} else if (wm.getDefaultDisplay().getWidth() > 480
				&& wm.getDefaultDisplay().getWidth() < 961) {
			Gallery.LayoutParams p = new Gallery.LayoutParams(290,
					LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(p);
		} else if (wm.getDefaultDisplay().getWidth() > 960) {
			Gallery.LayoutParams p = new Gallery.LayoutParams(350,
					LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(p);
		}
		return imageView;
	}

}
