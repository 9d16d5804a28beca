/*
 * Shows one row per goods option, each with a name and a single-choice group of values. Each
 * choice is reported to the listener set through setListener as (option position, value index).
 * The "from" value changes how the first option's values are displayed.
 */
package com.renrorio.lhb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrorio.lhb.R;
import com.renrorio.lhb.model.MallGoodsOptionBean;
import com.renrorio.lhb.ui.MallParamerSelectActivity;
import com.renrorio.lhb.view.SingleSelectCheckBoxs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallParamerAdapter extends BaseAdapter
{
	private List<MallGoodsOptionBean> list;
	private MallParamerSelectActivity.SelectListerner listener;
	private int from;
	
	public MallParamerAdapter(int from, List<MallGoodsOptionBean> list)
	{
		this.list = list;
		this.from = from;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, with no reuse, so each bind builds a fresh choice
		// group and listener.
		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_paramer_item, null);
		TextView name = (TextView) convertView.findViewById(R.id.select_paramer_item_name);
		SingleSelectCheckBoxs values = (SingleSelectCheckBoxs) convertView.findViewById(R.id.select_paramer_item_values);
		
		MallGoodsOptionBean bean = list.get(position);
		
		name.setText(bean.getName());
		final int pos = position;
		
		Map<Integer,String> data = new HashMap<Integer,String>();
		for (int i = 0; i < bean.getValues().size(); i++)
		{
			// When from is 1 or 2 and this is the first option, the part after the first '^' is
			// shown, so "a^b" shows "b", and those values must contain '^'. Other rows show values
			// unchanged. Keys are the value indexes 0..n-1.
			if ((from != 1 && from != 2 )|| pos != 0)
			{
				data.put(i, bean.getValues().get(i));
			} else
			{
				data.put(i, bean.getValues().get(i).split("\\^")[1]);
			}
		}
		values.setData(data);
		// An option with a single value is preselected, and the choice is stored in the bean. A
		// stored index other than -1 is then reapplied, so earlier choices survive rebinding.
		if (data.size() == 1)
		{
			// 选中
			list.get(position).setSelectPosition(0);
			values.setDefaultSelected(0);
		}
		if (bean.getSelectPosition() != -1)
		{
			values.setDefaultSelected(bean.getSelectPosition());
		}
		values.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener()
		{
			@Override
			public void onSelect(int index)
			{
				// setListener must have been called before the user taps a value.
				listener.change(pos, index);
			}
		});
		return convertView;
	}
	
	public void setListener(MallParamerSelectActivity.SelectListerner listener)
	{
		this.listener = listener;
	}
	
}
