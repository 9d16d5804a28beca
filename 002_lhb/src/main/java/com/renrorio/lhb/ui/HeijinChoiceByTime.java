/*
 * Binds ChoiceByTime to the heijin layout and its begin-time, end-time and confirm view ids.
 */
package com.renrorio.lhb.ui;

import com.renrorio.lhb.R;

public class HeijinChoiceByTime extends ChoiceByTime {

	public HeijinChoiceByTime() {
		super(R.layout.heijin_choice_buy_time, R.id.heijin_choice_begin_time,
				R.id.heijin_choice_end_time, R.id.heijin_choice_affirm_query);
	}
}
