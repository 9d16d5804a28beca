/*
 * Horizontal strip that turns every item of a BaseAdapter into a child of one inner LinearLayout
 * and reports taps by item position. A DataSetObserver registered on the adapter tears down and
 * rebuilds the whole row on each data change or invalidation, so the strip always mirrors the
 * adapter's current count.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的分类导航：适配器的条目排成一行，点击回调位置
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout container;
	private BaseAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}

		@Override
		public void onInvalidated() {
			bindViews();
		}
	};

	public NavigationHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BaseAdapter adapter) {
		// The old adapter is unregistered first so that its later changes no longer rebuild this
		// strip.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindViews();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void bindViews() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// A null convert view is passed, so every rebuild asks the adapter for a fresh view
			// and nothing is recycled.
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after the
					// adapter.
					if (onItemClickListener != null) {
						onItemClickListener.click(position);
					}
				}
			});
			container.addView(item);
		}
	}

	public interface OnItemClickListener {
		void click(int position);
	}
}
