/*
 * Shows each string of a fixed array as one rule_item row. The row count is the array length, and
 * a Holder in the tag saves the lookup on reuse.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;

public class RuleAdapter extends BaseAdapter {
	private String[] rules;

	public RuleAdapter(String[] rules) {
		this.rules = rules;
	}

	@Override
	public int getCount() {
		return rules.length;
	}

	@Override
	public Object getItem(int position) {
		return rules[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rule_item, null);
			holder = new Holder();
			holder.rule_tv = (TextView) convertView.findViewById(R.id.rule_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The array is indexed directly, so the count and the positions always match its length.
		holder.rule_tv.setText(rules[position]);
		return convertView;
	}

	class Holder {
		private TextView rule_tv;
	}
}
