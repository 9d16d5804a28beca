/*
 * Holds day bounds, a rate, an int state and an amount, all strings except the state. The amount
 * can be set but not read.
 */
package com.renrorio.lhb.model;

public class ForceOutInfo {
	private String maxDay;
	private String minDay;
	private String rate;
	private int state;
	private String amount;

	public String getMaxDay() {
		return maxDay;
	}

	public void setMaxDay(String maxDay) {
		this.maxDay = maxDay;
	}

	public String getMinDay() {
		return minDay;
	}

	public void setMinDay(String minDay) {
		this.minDay = minDay;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
