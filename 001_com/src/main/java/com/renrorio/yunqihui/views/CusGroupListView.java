/*
 * A ListView that measures itself tall enough to show every row and adds a spring-back scroll.
 * When the finger lifts with a nonzero mDistance, the view posts itself as a Runnable, and run()
 * then steps the scroll offset back toward zero on the UI thread until it reaches or passes zero.
 */
package com.renrorio.yunqihui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CusGroupListView extends ListView implements Runnable{
    /**
     * Y of the gesture's first down. It is recorded only while both this and mDistance are zero,
     * so a down during a spring-back keeps the earlier value.
     */
    private float mLastDownY = 0;

    private int mDistance = 0;

    private int mStep = 10;

    private boolean mPositive = false;

    public CusGroupListView(Context context) {
        super(context);
    }

    public CusGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusGroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mLastDownY == 0 && mDistance == 0) {
                    mLastDownY = event.getY();
                }

                break;
            // Move events are consumed here and never reach the ListView's own handling, so
            // dragging does not scroll the list through super.
            case MotionEvent.ACTION_MOVE:
                flag = true;
                break;
            case MotionEvent.ACTION_UP:
                if (mDistance != 0) {
                    // The step restarts at 1 and run() adds 1 per tick, so the return speeds up as
                    // it goes.
                    mStep = 1;
                    mPositive = mDistance >= 0;
                    post(this);
                    flag = true;
                } else {
                    mLastDownY = 0;
                    mDistance = 0;
                }
                break;
            default:
                break;
        }

        if (!flag)
            flag = super.onTouchEvent(event);

        return flag;
    }

    @Override
    public void run() {
        // Moves mDistance toward zero by mStep. Example: mDistance 5 with steps 1, 2 and 3 gives
        // 4, 2, then -1, which passes zero and ends the loop in the snap branch below.
        mDistance += mDistance > 0 ? -mStep : mStep;
        scrollTo(0, mDistance);

        if ((mPositive && mDistance <= 0)
                || (!mPositive && mDistance >= 0)) {
            // Snaps to exactly zero because the last step can overshoot, and clears both fields so
            // the next down records a fresh Y.
            scrollTo(0, 0);
            mDistance = 0;
            mLastDownY = 0;
        } else {
            // Each further tick grows the step by 1 and runs again after 10 ms.
            mStep += 1;
            postDelayed(this, 10);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so the list shows all its rows
        int measureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is Integer.MAX_VALUE >> 2 because MeasureSpec keeps the mode in the top two
        // bits, which leaves 30 bits for the size.
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
