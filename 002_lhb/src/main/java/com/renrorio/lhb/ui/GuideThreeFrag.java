/*
 * Third guide page: its button stops the host's pending auto-close through the CanceJumpLister
 * given to setListener, then finishes the host activity, so the listener must be set before the
 * button is pressed.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrorio.lhb.R;

public class GuideThreeFrag extends Fragment {

	private CanceJumpLister listener;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_guide3, null);
		View btn = view.findViewById(R.id.guide_jump);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancelJump();
				getActivity().finish();
			}
		});
		return view;
	}
	
	public void setListener(CanceJumpLister listener) {
		this.listener = listener;
	}

	/**
	 * The single callback the host supplies to cancel its delayed close.
	 */
	public interface CanceJumpLister {
		public void cancelJump();
	}
}
