/*
 * Binds ChoiceByTime to the offline layout and its begin-time, end-time and confirm view ids.
 */
package com.renrorio.lhb.ui;

import com.renrorio.lhb.R;

public class OfflineChoiceByTime extends ChoiceByTime {

	public OfflineChoiceByTime() {
		super(R.layout.offline_choice_time, R.id.offline_choice_begin_time,
				R.id.offline_choice_end_time, R.id.offline_choice_affirm);
	}
}
