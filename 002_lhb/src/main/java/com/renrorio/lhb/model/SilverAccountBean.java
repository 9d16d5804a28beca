/*
 * Serializable snapshot of one account: a balance, profit figures for several periods, used and
 * remaining amounts, a rate, per-order and total limits, a time window and a flag named
 * is_send_sms. Every field is a String, so values are kept exactly as supplied. No limit, sum or
 * window is enforced or derived here.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class SilverAccountBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * remianAmount is not computed from maxAmountTotal and usedAmount. Each is set separately, and
	 * if they disagree this class keeps both.
	 */
	private String accountAmount;
	private String profitYesterday;
	private String profitWanfen;
	private String profitTotal;
	private String profitMonth;
	private String profitWeek;
	/**
	 * usedAmount and amountUse are two distinct fields with separate accessors. Setting one leaves
	 * the other unchanged.
	 */
	private String usedAmount;
	private String remianAmount;
	private String annuallizedRate;
	private String maxAmountTotal;

	private String beginTime; // 开始时间
	private String endTime; // 结束时间
	/**
	 * No check keeps minAmountSingle at or below maxAmountSingle. Because both are text, compareTo
	 * is lexical: "500" compares greater than "1000", so callers must parse both as numbers before
	 * comparing.
	 */
	private String minAmountSingle; // 单笔最小申购金额
	private String maxAmountSingle; // 单笔最大申购金额
	private String amountUse; // 已合计申购金额
	/**
	 * The underscores carry into getIs_send_sms and setIs_send_sms, so JavaBeans introspection
	 * reports this property as is_send_sms.
	 */
	private String is_send_sms;
	
	
	
	
	public String getIs_send_sms() {
		return is_send_sms;
	}

	public void setIs_send_sms(String is_send_sms) {
		this.is_send_sms = is_send_sms;
	}

	public String getAmountUse() {
		return amountUse;
	}

	public void setAmountUse(String amountUse) {
		this.amountUse = amountUse;
	}

	public String getProfitYesterday() {
		return profitYesterday;
	}

	public void setProfitYesterday(String profitYesterday) {
		this.profitYesterday = profitYesterday;
	}

	public String getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(String accountAmount) {
		this.accountAmount = accountAmount;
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

}
