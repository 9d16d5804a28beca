/*
 * Fills a three-column grid of industry categories, where each cell shows a name and an icon
 * loaded by FinalBitmap. getView reuses cells through the viewHold tag, then works out from the
 * position and the list size which divider lines to show. The grid gets inner lines but none along
 * its right edge or under its last row.
 */
package com.renrorio.yunqihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.yunqihui.R;
import com.renrorio.yunqihui.bean.IndusBean;

import java.util.ArrayList;

public class HomeIndusCategoryAdapter extends BaseAdapter {
	ArrayList<IndusBean> list;
	Context context;

	public HomeIndusCategoryAdapter(Context context, ArrayList<IndusBean> list) {
		this.list = list;
		this.context = context;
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
		return 0;
	}

	@Override
	public View getView(int pos, View conview, ViewGroup parent) {
		viewHold h = null;
		if (conview == null) {
			conview = LayoutInflater.from(context).inflate(
					R.layout.item_home_induscategory, null);
			h = new viewHold();
			h.item_homeiconivid = (ImageView) conview
					.findViewById(R.id.item_homeiconivid);
			h.item_homenametvid = (TextView) conview
					.findViewById(R.id.item_homenametvid);
			h.rightLineView = conview
					.findViewById(R.id.recommend_item_rightline);
			h.bottomline = conview
					.findViewById(R.id.recommend_item_bottomline);
			conview.setTag(h);
		} else {
			h = (viewHold) conview.getTag();
		}
		if (list != null) {
			if (list.get(pos).getName() != null) {
				h.item_homenametvid.setText(list.get(pos).getName());
			}
			if (list.get(pos).getIcon() != null) {
				// Icon load errors are caught and logged, so one bad entry does not stop the cell
				// from rendering.
				try {
					FinalBitmap.create(context.getApplicationContext()).display(
							h.item_homeiconivid, list.get(pos).getIcon());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Every third cell (pos 2, 5, 8 …) sits in the right column and hides its right
			// divider.
			if ((pos + 1) % 3 == 0) {
				h.rightLineView.setVisibility(View.INVISIBLE);
			} else {
				h.rightLineView.setVisibility(View.VISIBLE);
			}

			// Three-column grid: hide the bottom divider on the last row
			h.bottomline.setVisibility(View.VISIBLE);
			// Three or fewer items form a single row, so no cell gets a bottom line.
			if (list.size() > 3) {
				// Any cell more than three places before the end has a cell below it and keeps its
				// line.
				if (list.size() - pos > 3) {
					h.bottomline.setVisibility(View.VISIBLE);
				} else {
					// Among the last three positions, list.size() % 3 gives how many sit in the
					// final row. Example with 7 items: the rows are 0–2, 3–5 and 6, so positions 4
					// and 5 keep their line and only position 6 loses it.
					if (list.size() % 3 == 1) {
						if (pos == list.size() - 1) {
							h.bottomline.setVisibility(View.INVISIBLE);
						} else {
							h.bottomline.setVisibility(View.VISIBLE);
						}
					} else if (list.size() % 3 == 2) {
						if (pos == list.size() - 1 || pos == list.size() - 2) {
							h.bottomline.setVisibility(View.INVISIBLE);
						} else {
							h.bottomline.setVisibility(View.VISIBLE);
						}
					} else if (list.size() / 3 > 0 && list.size() % 3 == 0) {
						if (pos == list.size() - 1 || pos == list.size() - 2
								|| pos == list.size() - 3) {
							h.bottomline.setVisibility(View.INVISIBLE);
						} else {
							h.bottomline.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				h.bottomline.setVisibility(View.INVISIBLE);
			}

		}
		return conview;
	}

	class viewHold {
		ImageView item_homeiconivid;
		TextView item_homenametvid;
		View rightLineView;
		View bottomline;
	}

}
