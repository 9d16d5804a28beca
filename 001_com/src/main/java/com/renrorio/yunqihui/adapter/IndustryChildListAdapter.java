/*
 * Lists child industries with an icon, a name and a selection mark, highlighting the one row
 * chosen through changeSelectedPosition. The selected index lives in the pos field, and getView
 * compares it with each row's position, so changing it and redrawing moves the highlight.
 */
package com.renrorio.yunqihui.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class IndustryChildListAdapter extends BaseAdapter {
	Context context;
	ArrayList<IndusBean> list;
	/**
	 * -1 matches no position, so no row is highlighted until changeSelectedPosition is called.
	 */
	int pos = -1;

	public IndustryChildListAdapter(Context context,
			ArrayList<IndusBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Stores the new selected index and redraws every row; passing -1 clears the highlight.
	 */
	public void changeSelectedPosition(int pos){
		this.pos=pos;
		notifyDataSetChanged();
	}
	

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold h = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_allinduslist, null);
			h = new ViewHold();
			h.item_iconivid = (ImageView) convertView
					.findViewById(R.id.item_iconivid);
			h.item_selectivid = (ImageView) convertView
					.findViewById(R.id.item_selectivid);
			h.item_nametvid = (TextView) convertView
					.findViewById(R.id.item_nametvid);
			convertView.setTag(h);
		} else {
			h = (ViewHold) convertView.getTag();
		}
		if (list!=null&&list.get(position)!=null) {
			if (list.get(position).getIcon() != null) {
				// INVISIBLE keeps the icon's space, so names stay aligned whether or not a row has
				// an icon.
				h.item_iconivid.setVisibility(View.VISIBLE);
				FinalBitmap.create(context.getApplicationContext()).display(
						h.item_iconivid, list.get(position).getIcon());
			} else {
				h.item_iconivid.setVisibility(View.INVISIBLE);
			}
			if (list.get(position).getName() != null) {
				h.item_nametvid.setText(list.get(position).getName());
			}
			// Both branches set the text color and the mark image, because a recycled row may
			// still carry the other state. Color resources are read as strings and parsed with
			// Color.parseColor.
			if (pos == position) {
				h.item_nametvid.setTextColor(Color.parseColor(context
						.getString(R.color.blue)));
				h.item_selectivid.setImageResource(R.drawable.select2_infor_an);
			} else {
				h.item_selectivid.setImageResource(R.drawable.select1_infor_an);
				h.item_nametvid.setTextColor(Color.parseColor(context
						.getString(R.color.white)));
			}
		}
		return convertView;
	}

	class ViewHold {
		ImageView item_iconivid;
		ImageView item_selectivid;
		TextView item_nametvid;
	}
}
