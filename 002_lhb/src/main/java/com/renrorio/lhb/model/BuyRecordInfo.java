/*
 * Serializable record of a single purchase: time, amount, status, profit dates, early withdrawal
 * and profits. Every field is a String stored and returned as set.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class BuyRecordInfo implements Serializable{
	/**
	 * Fixed at 1L, so saved instances still deserialize after compatible field changes. Renaming a
	 * field still loses that field's saved value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 购买时间
	 */
	private String buyTime;
	/**
	 * 购买金额
	 */
	private String amount;
	/**
	 * 交易状态:1成功，其余为失败
	 */
	private String state;
	/**
	 * 交易状态中文
	 */
	private String stateText;
	/**
	 * 收益开始日期
	 */
	private String profitBeginDate;
	/**
	 * 到期时间
	 */
	private String expireDate;
	/**
	 * 是否提前支取
	 */
	private String isForceOut;
	/**
	 * 支取时间
	 */
	private String outTime;
	/**
	 * 预计收益
	 */
	private String estimateProfit;
	/**
	 * 实现收益
	 */
	private String actualProfit;
 
	/**
	 * 投资id
	 */
	private String recondId;
	


	/**
	 * Getter and setter keep the field's spelling, recondId, so the accessor names must change
	 * together with it.
	 */
	public String getRecondId() {
		return recondId;
	}
	public void setRecondId(String recondId) {
		this.recondId = recondId;
	}
	/**
	 * A String with no fixed set of values in this class, so callers must agree on its text.
	 */
	public String getIsForceOut() {
		return isForceOut;
	}
	public void setIsForceOut(String isForceOut) {
		this.isForceOut = isForceOut;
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
	/**
	 * Per the field comment, "1" means success and any other value means failure. Compare with
	 * "1".equals(state), which also treats null as failure.
	 */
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
	public String getEstimateProfit() {
		return estimateProfit;
	}
	public void setEstimateProfit(String estimateProfit) {
		this.estimateProfit = estimateProfit;
	}
	public String getActualProfit() {
		return actualProfit;
	}
	public void setActualProfit(String actualProfit) {
		this.actualProfit = actualProfit;
	}
	
}
