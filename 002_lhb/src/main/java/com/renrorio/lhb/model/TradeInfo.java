/*
 * Holds one account transaction: amount, amountRemain, date, remark, state and type, all as
 * strings.
 */
package com.renrorio.lhb.model;

public class TradeInfo {
	/**
	 * Amount and amountRemain are stored as given. No arithmetic links them, so the remaining
	 * value is whatever the source supplied.
	 */
	private String amount;
	private String amountRemain;
	private String date;
	private String remark;
	private String state;
	private String type;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmountRemain() {
		return amountRemain;
	}

	public void setAmountRemain(String amountRemain) {
		this.amountRemain = amountRemain;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
