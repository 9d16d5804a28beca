/*
 * Plain holder for investment-multiple figures. The amount, multiple and repay-period fields are
 * kept as strings exactly as set, and no method checks or converts them.
 */
package com.renrorio.lhb.model;

public class AddMultipleInfo {

	private String amountTotal;		//投资金额
	private String amountMultiple;	//投资倍数
	private String amountRepay;		//可追回金额
	private String repayDays;		//追回周期
	/**
	 * Being an int, this reads 0 until it is set, while the string fields read null.
	 */
	private int currentMultiple;	//当前投资倍数
	
	public int getCurrentMultiple() {
		return currentMultiple;
	}
	public void setCurrentMultiple(int currentMultiple) {
		this.currentMultiple = currentMultiple;
	}
	public String getAmountTotal() {
		return amountTotal;
	}
	public void setAmountTotal(String amountTotal) {
		this.amountTotal = amountTotal;
	}
	public String getAmountMultiple() {
		return amountMultiple;
	}
	public void setAmountMultiple(String amountMultiple) {
		this.amountMultiple = amountMultiple;
	}
	public String getAmountRepay() {
		return amountRepay;
	}
	public void setAmountRepay(String amountRepay) {
		this.amountRepay = amountRepay;
	}
	public String getRepayDays() {
		return repayDays;
	}
	public void setRepayDays(String repayDays) {
		this.repayDays = repayDays;
	}
	
	
}
