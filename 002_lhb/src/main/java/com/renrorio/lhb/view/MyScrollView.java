/*
 * ScrollView that reports each scroll offset and, after a finger lift, the moment scrolling
 * settles. onTouchEvent starts a 50 ms poll that compares the offset between checks. The
 * listener's onStop fires once two checks see the same value.
 */
package com.renrorio.lhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 报告滚动位置和滚动停止的ScrollView
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private int lastScrollY;

	private Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			// Equal offsets mean the motion has ended; otherwise the new offset is recorded and
			// checked again in 50 ms.
			if (lastScrollY == getScrollY()) {
				if (onScrollListener != null) {
					onScrollListener.onStop();
				}
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
			}
		}
	};

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			// Removing any pending check first keeps only one poll running across repeated taps.
			removeCallbacks(stopCheck);
			postDelayed(stopCheck, 50);
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);

		void onStop();
	}
}
