// Plain stand-in for the Newland "jsums" MPOS payment SDK (com.newland.jsums.paylib, not in any
// registry): base of a payment result's payload.
package com.newland.jsums.paylib.model;

import android.os.Parcelable;

public abstract class ResultData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
