/*
 * Holds one income entry as a numeric amount paired with its date, which is kept as text exactly
 * as set.
 */
package com.renrorio.lhb.model;

public class IncomeInfo {
	private double amount;
	private String date;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
