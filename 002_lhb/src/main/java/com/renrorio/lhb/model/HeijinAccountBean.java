/*
 * Serializable bean for one account's amounts, share limits, rate and time range, plus a flag and
 * share amounts for device subsidies. Amounts are Strings returned unchanged, and the one flag is
 * an int that defaults to 0.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class HeijinAccountBean implements Serializable{

	/**
	 * Fixed at 1L, so saved instances deserialize across compatible field changes. Renaming a
	 * field loses its saved value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 账户总额
	 */
	private String accountAmount;
	/**
	 * 可用余额
	 */
	private String amountUse;
	/**
	 * 累计转入
	 */
	private String amountBuyTotal;
	/**
	 * 两机补助份额
	 */
	private String uploadAmount;
	/**
	 * 单笔份额下限
	 */
	private String minAmountSingle;
	/**
	 * 单笔份额上限
	 */
	private String maxAmountSingle;
	/**
	 * 累计份额上限
	 */
	private String maxAmountTotal;
	/**
	 * 首次期限
	 */
	private String minTime;
	/**
	 * 年化利率
	 */
	private String annuallizedRate;
	/**
	 * 万份收益
	 */
	private String profitWanfen;
	/**
	 * 开始时间
	 */
	private String beginTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 是否可获取两机
	 */
	private int isFreeGetPost;
	/**
	 * 黑金补报份额
	 */
	private String heijinPosAmount;
	/**
	 * 铂金补报份额
	 */
	private String bojinPosAmount;
	public String getAccountAmount() {
		return accountAmount;
	}
	public void setAccountAmount(String accountAmount) {
		this.accountAmount = accountAmount;
	}
	public String getAmountUse() {
		return amountUse;
	}
	public void setAmountUse(String amountUse) {
		this.amountUse = amountUse;
	}
	/**
	 * No check relates the single-transaction limits to each other or to maxAmountTotal, so every
	 * value is stored as given.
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
	public String getMaxAmountTotal() {
		return maxAmountTotal;
	}
	public void setMaxAmountTotal(String maxAmountTotal) {
		this.maxAmountTotal = maxAmountTotal;
	}
	public String getMinTime() {
		return minTime;
	}
	public void setMinTime(String minTime) {
		this.minTime = minTime;
	}
	public String getAnnuallizedRate() {
		return annuallizedRate;
	}
	public void setAnnuallizedRate(String annuallizedRate) {
		this.annuallizedRate = annuallizedRate;
	}
	public String getProfitWanfen() {
		return profitWanfen;
	}
	public void setProfitWanfen(String profitWanfen) {
		this.profitWanfen = profitWanfen;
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
	public String getAmountBuyTotal() {
		return amountBuyTotal;
	}
	public void setAmountBuyTotal(String amountBuyTotal) {
		this.amountBuyTotal = amountBuyTotal;
	}
	/**
	 * An int, so it reads 0 until set, while the String amounts read null.
	 */
	public int getIsFreeGetPost() {
		return isFreeGetPost;
	}
	public void setIsFreeGetPost(int isFreeGetPost) {
		this.isFreeGetPost = isFreeGetPost;
	}
	/**
	 * uploadAmount, heijinPosAmount and bojinPosAmount are separate strings. No code here adds or
	 * compares them.
	 */
	public String getUploadAmount() {
		return uploadAmount;
	}
	public void setUploadAmount(String uploadAmount) {
		this.uploadAmount = uploadAmount;
	}
	/**
	 * Stored as text without validation, so any sum with bojinPosAmount must parse both values
	 * first.
	 */
	public String getHeijinPosAmount() {
		return heijinPosAmount;
	}
	public void setHeijinPosAmount(String heijinPosAmount) {
		this.heijinPosAmount = heijinPosAmount;
	}
	public String getBojinPosAmount() {
		return bojinPosAmount;
	}
	public void setBojinPosAmount(String bojinPosAmount) {
		this.bojinPosAmount = bojinPosAmount;
	}
}
