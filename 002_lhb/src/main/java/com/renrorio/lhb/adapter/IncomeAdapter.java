/*
 * Draws income history as horizontal bars, one row per IncomeInfo. Each bar's width is its amount
 * relative to the maxNum passed in, and the number is shown plainly or as a percentage. The from
 * value picks the row layout, and every layout must contain the same four view IDs that the Holder
 * looks up.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.IncomeInfo;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {

	private List<IncomeInfo> list;
	/**
	 * The divisor for each row's bar weight, expected to be the largest amount in the list.
	 */
	private double maxNum;
	/**
	 * 1:金钱形式,2:百分比形式
	 */
	private int type;
	/**
	 * 条目布局: 0:gold,1:silver,2:baijin,3:bojin,4:heijin,5:youze
	 */
	private int from;

	public IncomeAdapter(List<IncomeInfo> list, double maxNum, int type,
			int from) {
		this.list = list;
		this.maxNum = maxNum;
		this.type = type;
		this.from = from;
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
		Holder holder = null;
		if (convertView == null) {

			// The layout is chosen only when a row is first inflated. Recycled rows keep the
			// layout they were built with.
			switch (from) {
			case 0:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.gold_income_item, null);
				break;
			case 1:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.silver_income_item, null);
				break;
			case 2:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.baijin_income_item, null);
				break;
			case 3:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.bojin_income_item, null);
				break;
			case 4:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.heijin_income_item, null);
				break;
			case 5:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.youze_income_item, null);
				break;
			}

			holder = new Holder();
			holder.show_lv = (LinearLayout) convertView
					.findViewById(R.id.income_item_show);
			holder.blank = convertView
					.findViewById(R.id.income_item_blank);
			holder.date_tv = (TextView) convertView
					.findViewById(R.id.income_item_date);
			holder.amount_tv = (TextView) convertView
					.findViewById(R.id.income_item_money);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IncomeInfo info = list.get(position);
		// The bar and the blank spacer split one row by weight, which here is the amount's share
		// of maxNum.
		float weight = (float) (info.getAmount() / maxNum);
		// Bars never shrink below half the row. With maxNum 100, an amount of 30 (weight 0.3) is
		// drawn 0.5/0.5, while 80 is drawn 0.8 bar and 0.2 blank.
		if (weight <= 0.5) {
			holder.show_lv
					.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
			holder.blank
					.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT,(float) 0.5));
		} else {
			holder.show_lv
					.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
			holder.blank
					.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1-weight));
		}
		holder.date_tv.setText(info.getDate());
		// Type 1 shows the raw number and type 2 adds "%", so 2.5 shows as "2.5%". Any other type
		// leaves whatever text the recycled row had.
		if (type == 1) {
			holder.amount_tv.setText(new StringBuilder().append(
					info.getAmount()).toString());
		} else if (type == 2) {
			holder.amount_tv.setText(new StringBuilder().append(
					info.getAmount()).append("%").toString());
		}

		return convertView;
	}

	/**
	 * Cached bar, spacer and text views, looked up by the IDs that all six layouts share.
	 */
	class Holder {
		private LinearLayout show_lv;
		private View blank;
		private TextView date_tv;
		private TextView amount_tv;
	}
}
