/*
 * Row of check boxes built from a key-to-label map, where at most one box is checked at a time.
 * setData copies the map into a TreeMap so the boxes appear in ascending key order, and it fills
 * two parallel lists that hold a box and its key at the same position. setDefaultSelected walks
 * those lists to check the matching key and uncheck the rest, and a tap runs the same selection
 * before notifying the listener.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.renrorio.lhb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一行单选框：同一时间只有一个被选中
 */
public class SingleSelectCheckBoxs extends LinearLayout {
	private ViewGroup root;
	private List<CheckBox> boxes = new ArrayList<CheckBox>();
	private List<Integer> indexes = new ArrayList<Integer>();
	private OnSelectListener onSelectListener;

	public SingleSelectCheckBoxs(Context context) {
		super(context);
		init(context);
	}

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_single_select_chk, this, true);
		root = (ViewGroup) findViewById(R.id.single_select_root);
	}

	/**
	 * Replaces any previous boxes; a null map fails in the TreeMap copy.
	 */
	public void setData(Map<Integer, String> data) {
		root.removeAllViews();
		boxes.clear();
		indexes.clear();
		for (Map.Entry<Integer, String> entry : new TreeMap<Integer, String>(data).entrySet()) {
			View item = LayoutInflater.from(getContext()).inflate(R.layout.item_single_select, root, false);
			CheckBox chk = (CheckBox) item.findViewById(R.id.single_select_chk);
			chk.setText(entry.getValue());
			final int index = entry.getKey();
			chk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box has already toggled itself by this point; forcing the selection here
					// keeps a re-tapped box checked and reports its key again.
					setDefaultSelected(index);
					if (onSelectListener != null) {
						onSelectListener.onSelect(index);
					}
				}
			});
			boxes.add(chk);
			indexes.add(index);
			root.addView(item);
		}
	}

	public void setDefaultSelected(int index) {
		for (int i = 0; i < boxes.size(); i++) {
			// The int parameter makes this an unboxed value comparison; a key that is not in the
			// data unchecks every box.
			boxes.get(i).setChecked(indexes.get(i) == index);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void onSelect(int index);
	}
}
