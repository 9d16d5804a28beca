/*
 * Binds ChoiceByTime to the youze layout and its begin-time, end-time and confirm view ids.
 */
package com.renrorio.lhb.ui;

import com.renrorio.lhb.R;

public class YouZeChoiceByTime extends ChoiceByTime {

	public YouZeChoiceByTime() {
		super(R.layout.youze_choice_buy_time, R.id.youze_choice_begin_time,
				R.id.youze_choice_end_time, R.id.youze_choice_affirm_query);
	}
}
