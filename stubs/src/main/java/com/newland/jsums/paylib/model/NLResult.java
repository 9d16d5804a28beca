// Plain stand-in for the Newland "jsums" MPOS payment SDK (com.newland.jsums.paylib, not in any
// registry): what the MPOS app returns as the Parcelable extra "result"; resultCode 6000 = success.
package com.newland.jsums.paylib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NLResult implements Parcelable {
	public static final int SUCCESS = 6000;
	public static final int CANCEL = 6001;
	private int resultCode;
	private ResultData data;
	private String signData;

	public NLResult(int resultCode, ResultData data, String signData) {
		this.resultCode = resultCode;
		this.data = data;
		this.signData = signData;
	}

	public int getResultCode() {
		return resultCode;
	}

	public ResultData getData() {
		return data;
	}

	public String getSignData() {
		return signData;
	}

	@Override
	public String toString() {
		return "NLResult{resultCode=" + resultCode + ", data=" + data + ", signData=" + signData + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		dest.writeParcelable(data, flags);
		dest.writeString(signData);
	}

	public static final Parcelable.Creator<NLResult> CREATOR = new Parcelable.Creator<NLResult>() {
		@Override
		public NLResult createFromParcel(Parcel in) {
			return new NLResult(in.readInt(), (ResultData) in.readParcelable(ResultData.class.getClassLoader()),
					in.readString());
		}

		@Override
		public NLResult[] newArray(int size) {
			return new NLResult[size];
		}
	};
}
