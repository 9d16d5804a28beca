/*
 * Reuses ChoiceByTime's date-range screen with the bojin layout and its own begin, end and confirm
 * view ids.
 */
package com.renrorio.lhb.ui;

import com.renrorio.lhb.R;

public class BojinChoiceByTime extends ChoiceByTime {

	public BojinChoiceByTime() {
		super(R.layout.bojin_choice_buy_time, R.id.bojin_choice_begin_time,
				R.id.bojin_choice_end_time, R.id.bojin_choice_affirm_query);
	}
}
