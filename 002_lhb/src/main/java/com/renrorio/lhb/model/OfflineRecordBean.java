/*
 * Holds one offline transaction record: amount, description, state, time and type, each kept as a
 * string.
 */
package com.renrorio.lhb.model;

public class OfflineRecordBean {
	/**
	 * All values are text as received, so amount and time are not parsed or checked here and may
	 * be in any format.
	 */
	private String amount;
	private String desc;
	private String state;
	private String time;
	private String type;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
