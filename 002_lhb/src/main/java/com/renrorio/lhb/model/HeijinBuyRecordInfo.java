/*
 * Holds one purchase record as a serializable set of text values. Every field is a String, so
 * amounts, dates and the state code are stored unparsed, and nothing here computes, checks or
 * links one field to another. A caller builds it with the no-argument constructor, fills it
 * through the setters and reads it back through the getters.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

/**
 * 
 * ClassName: HeijinBuyRecordInfo 
 * @Description: 黑金购买纪录信息
 */
public class HeijinBuyRecordInfo implements Serializable{

	/**
	 * Fixed at 1, so a serialized record stays readable after compatible field changes. Changing
	 * this value makes Java deserialization reject records written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String recondId;//记录ID
	private String buyTime;//购买时间
	private String amount;//购买金额
	/**
	 * Kept apart from stateText. Setting one never updates the other, so a caller that changes the
	 * state must set both.
	 */
	private String state;//状态
	private String stateText;//状态文字
	private String profitBeginDate;//收益起息日期
	private String expireDate;//到期日期
	private String outTime;//出金时间
	/**
	 * The three profit fields are stored as given. profitTotal is not derived from profitRemain
	 * and profitOut here.
	 */
	private String profitTotal;//累计收益
	private String profitRemain;//剩余收益
	private String profitOut;//出金收益
	
	/**
	 * Leaves every field null until its setter is called.
	 */
	public HeijinBuyRecordInfo() {
		super();
	}

	public String getRecondId() {
		return recondId;
	}

	public void setRecondId(String recondId) {
		this.recondId = recondId;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateText() {
		return stateText;
	}

	public void setStateText(String stateText) {
		this.stateText = stateText;
	}

	public String getProfitBeginDate() {
		return profitBeginDate;
	}

	public void setProfitBeginDate(String profitBeginDate) {
		this.profitBeginDate = profitBeginDate;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getProfitTotal() {
		return profitTotal;
	}

	public void setProfitTotal(String profitTotal) {
		this.profitTotal = profitTotal;
	}

	public String getProfitRemain() {
		return profitRemain;
	}

	public void setProfitRemain(String profitRemain) {
		this.profitRemain = profitRemain;
	}

	public String getProfitOut() {
		return profitOut;
	}

	public void setProfitOut(String profitOut) {
		this.profitOut = profitOut;
	}

	/**
	 * Static accessor that returns the constant 1 and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
