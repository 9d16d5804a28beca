/*
 * Lists MallClassBean names and highlights the one row at selectPos with red text and a visible
 * divider. The other rows get grey text and a hidden divider.
 */
package com.renrorio.lhb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallClassBean;

import java.util.List;

public class MallMoreClassesAdapter extends BaseAdapter {
	private Context context;
	private List<MallClassBean> list;
	/**
	 * The index of the highlighted row; it starts at 0, so the first class is selected.
	 */
	private int selectPos = 0;

	public MallMoreClassesAdapter(Context context, List<MallClassBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index. Rows change only when the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.mall_more_class_item, null);
			holder = new Holder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.mall_more_class_item_text);
			holder.div = convertView.findViewById(R.id.mall_more_div);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name_tv.setText(list.get(position).getName());
		// Both branches set the colour and the divider because a recycled row may carry the old
		// selection's style. INVISIBLE keeps the divider's space, so selected and plain rows keep
		// the same height.
		if (position == selectPos) {
			holder.name_tv.setTextColor(Color.parseColor("#e83828"));
			holder.div.setVisibility(View.VISIBLE);
		} else {
			holder.name_tv.setTextColor(Color.parseColor("#333333"));
			holder.div.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class Holder {
		private TextView name_tv;
		private View div;
	}
}
