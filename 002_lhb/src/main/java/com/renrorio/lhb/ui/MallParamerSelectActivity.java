/*
 * Shows a bottom panel with the goods options received under "paramers" and lets the adapter write
 * each choice back into that same list through the listener. Any touch on the parent layout
 * outside the panel ends the activity with RESULT_OK and returns the updated list under the same
 * key. Touches on the panel itself are consumed, so they do not close it. The panel height is
 * capped when there are more than three options or any option has more than nine values.
 */
package com.renrorio.lhb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrorio.lhb.R;
import com.renrorio.lhb.adapter.MallParamerAdapter;
import com.renrorio.lhb.model.MallGoodsOptionBean;

import java.io.Serializable;
import java.util.List;

public class MallParamerSelectActivity extends StsActivity {
	private RelativeLayout select_paramer_parent;
	private LinearLayout select_paramer_bottom;
	private ListView select_paramer_lv;
	private List<MallGoodsOptionBean> list;
	private int from;
	private MallParamerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_paramer);
		select_paramer_parent = (RelativeLayout) this
				.findViewById(R.id.select_paramer_parent);
		select_paramer_bottom = (LinearLayout) this
				.findViewById(R.id.select_paramer_bottom);
		select_paramer_lv = (ListView) this.findViewById(R.id.select_paramer_lv);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; the value is only handed to the adapter.
		from = intent.getIntExtra("from", 0);

		// This list object is mutated by the listener and sent back unchanged in identity as the
		// result.
		list = (List<MallGoodsOptionBean>) intent.getExtras().getSerializable(
				"paramers");
		adapter = new MallParamerAdapter(from, list);
		// The listener field is already set here, because instance field initializers run before
		// onCreate.
		adapter.setListener(listener);

		WindowManager wm = this.getWindowManager();

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		boolean isMoreThan9 = false;
		// Stops at the first option with more than nine values; one such option is enough to cap
		// the height.
		for (int i = 0 ; i < list.size() ; i ++) {
			if (list.get(i).getValues().size() > 9) {
				isMoreThan9 = true;
				break;
			}
		}
		// Many options: limit the panel to three fifths of the screen height
		if (list.size() > 3 || isMoreThan9) {
			// Integer division runs before the multiply, e.g. 1920 px gives 1920/5=384, then
			// 384*3=1152; 1001 px gives 200*3=600.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					dm.heightPixels / 5 * 3);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			select_paramer_bottom.setLayoutParams(lp);
		}
		select_paramer_lv.setAdapter(adapter);
		select_paramer_parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent me) {
				// Fires on the first touch event, such as ACTION_DOWN, so a single tap outside the
				// panel returns the result and finishes.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("paramers", (Serializable) list);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
		});
		select_paramer_bottom.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent me) {
				// Returning true consumes the event, so it is not handled as a tap outside the
				// panel.
				return true;
			}
		});
	}

	private SelectListerner listener = new SelectListerner() {
		@Override
		public void change(Integer index, Integer changeTo) {
			list.get(index).setSelectPosition(changeTo);
		}
	};

	public static interface SelectListerner {
		void change(Integer index, Integer changeTo);
	}
}
