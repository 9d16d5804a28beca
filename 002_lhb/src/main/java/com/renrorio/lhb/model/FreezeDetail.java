/*
 * Holds one frozen-amount entry shown by FreezeDetailAdapter, with every value kept as a string.
 */
package com.renrorio.lhb.model;

public class FreezeDetail {
	private String amount;
	private String billTime;
	private String inTime;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBillTime() {
		return billTime;
	}

	public void setBillTime(String billTime) {
		this.billTime = billTime;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}
}
