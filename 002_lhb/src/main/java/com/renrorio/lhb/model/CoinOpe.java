/*
 * Holds one coin operation record: coin count, record id, sale account and amount, time, and a
 * numeric state with its display text. The state and its text are stored separately, so nothing
 * here keeps them in step.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class CoinOpe implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coinNum;
	private String recordId;
	private String saleAccount;
	private String saleAmount;
	private int state;
	private String stateText;
	private String time;

	public String getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getSaleAccount() {
		return saleAccount;
	}

	public void setSaleAccount(String saleAccount) {
		this.saleAccount = saleAccount;
	}

	public String getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(String saleAmount) {
		this.saleAmount = saleAmount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateText() {
		return stateText;
	}

	public void setStateText(String stateText) {
		this.stateText = stateText;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
