// Plain stand-in for the Newland "jsums" MPOS payment SDK (com.newland.jsums.paylib, not in any
// registry): the order a payment result reports; orderStatus "1" = paid.
package com.newland.jsums.paylib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo extends ResultData {
	private String orderId;
	private String amount;
	private String orderStatus;

	public OrderInfo(String orderId, String amount, String orderStatus) {
		this.orderId = orderId;
		this.amount = amount;
		this.orderStatus = orderStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(amount);
		dest.writeString(orderStatus);
	}

	@Override
	public String toString() {
		return "OrderInfo{orderId=" + orderId + ", amount=" + amount + ", orderStatus=" + orderStatus + "}";
	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel in) {
			return new OrderInfo(in.readString(), in.readString(), in.readString());
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
