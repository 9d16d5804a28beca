/*
 * A stateless fragment whose whole view is the frag_guide1 layout, inflated fresh on every
 * onCreateView with no data bound to it.
 */
package com.renrorio.lhb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrorio.lhb.R;

public class GuideOneFrag extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_guide1, null);
	}
}
