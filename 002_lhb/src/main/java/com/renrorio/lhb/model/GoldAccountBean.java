/*
 * Serializable bean for one account's interest figures, balances, limits and time range. Every
 * field is a String stored and returned unchanged, so callers must parse any value they compute
 * with.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class GoldAccountBean implements Serializable{
	/**
	 * Fixed at 1L, so Java serialization keeps reading saved instances after compatible field
	 * changes. Matching is by field name, so renaming fields such as totadyIn or remianAmount
	 * drops their saved values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 总金额
	 */
	private String accountAmount;
	/**
	 * 今日利息
	 */
	private String totadyIn;
	/**
	 * 累计利息
	 */
	private String profitTotal;
	/**
	 * 上月利息
	 */
	private String profitMonth;
	/**
	 * 昨日利息
	 */
	private String profitYesterday;
	/**
	 * 上周利息
	 */
	private String profitWeek;
	/**
	 * 可用余额
	 */
	private String amountUse;
	/**
	 * Undocumented. Its getter and setter keep the same spelling.
	 */
	private String remianAmount;
	/**
	 * 万份收益
	 */
	private String profitWanfen;
	/**
	 * 已用余额
	 */
	private String usedAmount;
	/**
	 * 年化利率
	 */
	private String annuallizedRate;
	/**
	 * 累计投资
	 */
	private String maxAmountTotal;
	/**
	 * 开始时间
	 */
	private String beginTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 单笔下限
	 */
	private String minAmountSingle;
	/**
	 * 单笔上限
	 */
	private String maxAmountSingle;

	public String getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(String accountAmount) {
		this.accountAmount = accountAmount;
	}

	/**
	 * The accessor names follow the field spelling totadyIn, so renaming one means renaming the
	 * other two as well.
	 */
	public String getTotadyIn() {
		return totadyIn;
	}

	public void setTotadyIn(String totadyIn) {
		this.totadyIn = totadyIn;
	}

	public String getProfitWanfen() {
		return profitWanfen;
	}

	public void setProfitWanfen(String profitWanfen) {
		this.profitWanfen = profitWanfen;
	}

	public String getProfitTotal() {
		return profitTotal;
	}

	public void setProfitTotal(String profitTotal) {
		this.profitTotal = profitTotal;
	}

	public String getProfitMonth() {
		return profitMonth;
	}

	public void setProfitMonth(String profitMonth) {
		this.profitMonth = profitMonth;
	}

	public String getProfitWeek() {
		return profitWeek;
	}

	public void setProfitWeek(String profitWeek) {
		this.profitWeek = profitWeek;
	}

	public String getRemianAmount() {
		return remianAmount;
	}

	public void setRemianAmount(String remianAmount) {
		this.remianAmount = remianAmount;
	}

	public String getUsedAmount() {
		return usedAmount;
	}

	public void setUsedAmount(String usedAmount) {
		this.usedAmount = usedAmount;
	}

	public String getAnnuallizedRate() {
		return annuallizedRate;
	}

	public void setAnnuallizedRate(String annuallizedRate) {
		this.annuallizedRate = annuallizedRate;
	}

	/**
	 * The field comment calls this a running total, while the name suggests a cap. Nothing here
	 * ties it to the other amounts.
	 */
	public String getMaxAmountTotal() {
		return maxAmountTotal;
	}

	public void setMaxAmountTotal(String maxAmountTotal) {
		this.maxAmountTotal = maxAmountTotal;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * The single-transaction minimum and maximum are never compared, so inconsistent pairs are
	 * stored as given.
	 */
	public String getMinAmountSingle() {
		return minAmountSingle;
	}

	public void setMinAmountSingle(String minAmountSingle) {
		this.minAmountSingle = minAmountSingle;
	}

	public String getMaxAmountSingle() {
		return maxAmountSingle;
	}

	public void setMaxAmountSingle(String maxAmountSingle) {
		this.maxAmountSingle = maxAmountSingle;
	}

	public String getProfitYesterday() {
		return profitYesterday;
	}

	public void setProfitYesterday(String profitYesterday) {
		this.profitYesterday = profitYesterday;
	}

	/**
	 * Returns null until set, like every getter here.
	 */
	public String getAmountUse() {
		return amountUse;
	}

	public void setAmountUse(String amountUse) {
		this.amountUse = amountUse;
	}
}
