/*
 * Describes one bonus entry for a product: product name, amount, profit, a rate with its
 * description, and a profit period given by a start value and an end value.
 */
package com.renrorio.lhb.model;

public class SimuBonusBean {
	/**
	 * Amount and profit are text, kept exactly as set, with no numeric checks.
	 */
	private String amount;
	private String productName;
	private String profit;
	/**
	 * profitBDate and profitEData bound the profit period; both are strings, so no order between
	 * them is enforced.
	 */
	private String profitBDate;
	private String profitEData;
	private String rate;
	private String rateDesc;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getProfitBDate() {
		return profitBDate;
	}

	public void setProfitBDate(String profitBDate) {
		this.profitBDate = profitBDate;
	}

	public String getProfitEData() {
		return profitEData;
	}

	public void setProfitEData(String profitEData) {
		this.profitEData = profitEData;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getRateDesc() {
		return rateDesc;
	}

	public void setRateDesc(String rateDesc) {
		this.rateDesc = rateDesc;
	}
}
