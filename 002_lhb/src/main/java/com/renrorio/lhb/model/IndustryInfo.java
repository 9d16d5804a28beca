/*
 * Carries a class code and name together with several amounts, two rates, a day count, bill values
 * and a message, all as plain text with one getter and setter each. Unlike most classes beside it,
 * it does not implement Serializable, so it cannot go through Java object serialization as
 * written.
 */
package com.renrorio.lhb.model;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null.
 */
public class IndustryInfo {
	private String msg; //信息
	private String amountFee;
	/**
	 * amount, amountFee and amountReal are independent strings with no arithmetic tying them
	 * together. A caller that changes one must update the others itself.
	 */
	private String amount;
	private String zk; //折扣
	private String classCode; //分类码
	private String amountReal;
	private String act;
	private String bill;
	/**
	 * The rates and freezeDays stay text. Comparing them as strings is lexical, so "9" sorts after
	 * "10" unless they are parsed to numbers first.
	 */
	private String feeRate; // 费率
	private String annualizeRate; //年化率
	private String freezeDays; //冻结天数
	private String billDate;
	private String className; //分类名称
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getAmountFee() {
		return amountFee;
	}
	public void setAmountFee(String amountFee) {
		this.amountFee = amountFee;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getZk() {
		return zk;
	}
	public void setZk(String zk) {
		this.zk = zk;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getAmountReal() {
		return amountReal;
	}
	public void setAmountReal(String amountReal) {
		this.amountReal = amountReal;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public String getBill() {
		return bill;
	}
	public void setBill(String bill) {
		this.bill = bill;
	}
	public String getFeeRate() {
		return feeRate;
	}
	public void setFeeRate(String feeRate) {
		this.feeRate = feeRate;
	}
	public String getAnnualizeRate() {
		return annualizeRate;
	}
	public void setAnnualizeRate(String annualizeRate) {
		this.annualizeRate = annualizeRate;
	}
	public String getFreezeDays() {
		return freezeDays;
	}
	public void setFreezeDays(String freezeDays) {
		this.freezeDays = freezeDays;
	}
	public String getBillDate() {
		return billDate;
	}
	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}

}
