/*
 * Describes one product entry: its identity (id, recordId, kind, name), its buying status
 * (buyState with buyStateText, buyTime, amount), and figures such as buyer count, total fund and
 * the previous week's and month's rates. Every value except kind is a string, so nothing is parsed
 * or checked here.
 */
package com.renrorio.lhb.model;

public class SimuProductBean {
	private String amount;
	/**
	 * buyState and buyStateText are set separately, and nothing here keeps the text in step with
	 * the state.
	 */
	private String buyState;
	private String buyStateText;
	private String buyTime;
	/**
	 * Counts and rates are text, so comparing buyerCount strings directly would order "100" before
	 * "99".
	 */
	private String buyerCount;
	private String id;
	/**
	 * This is the only integer field, and it is 0 until set.
	 */
	private int kind;
	private String name;
	private String preMonthRate;
	private String preWeekRate;
	private String recordId;
	private String remark;
	private String totalFund;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBuyState() {
		return buyState;
	}

	public void setBuyState(String buyState) {
		this.buyState = buyState;
	}

	public String getBuyStateText() {
		return buyStateText;
	}

	public void setBuyStateText(String buyStateText) {
		this.buyStateText = buyStateText;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getBuyerCount() {
		return buyerCount;
	}

	public void setBuyerCount(String buyerCount) {
		this.buyerCount = buyerCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreMonthRate() {
		return preMonthRate;
	}

	public void setPreMonthRate(String preMonthRate) {
		this.preMonthRate = preMonthRate;
	}

	public String getPreWeekRate() {
		return preWeekRate;
	}

	public void setPreWeekRate(String preWeekRate) {
		this.preWeekRate = preWeekRate;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotalFund() {
		return totalFund;
	}

	public void setTotalFund(String totalFund) {
		this.totalFund = totalFund;
	}
}
