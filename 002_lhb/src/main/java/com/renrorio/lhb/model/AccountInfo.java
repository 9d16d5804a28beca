/*
 * Holds five string values of one account. Nothing is parsed or checked here, so callers convert
 * rate, remain or used themselves.
 */
package com.renrorio.lhb.model;

public class AccountInfo {
	private String code;
	private String minDays;
	private String rate;
	private String remain;
	private String used;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMinDays() {
		return minDays;
	}

	public void setMinDays(String minDays) {
		this.minDays = minDays;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}
}
