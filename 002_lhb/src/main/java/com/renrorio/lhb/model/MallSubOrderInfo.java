/*
 * Holds the goods name, a term date and a term state for one sub-order as three strings.
 */
package com.renrorio.lhb.model;

public class MallSubOrderInfo {
	private String TermDate;
	private String termState;
	private String goodsName;
	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getTermDate() {
		return TermDate;
	}

	/**
	 * The field is spelled TermDate while the parameter is termDate, so the plain assignment
	 * reaches the field without this.
	 */
	public void setTermDate(String termDate) {
		TermDate = termDate;
	}

	public String getTermState() {
		return termState;
	}

	public void setTermState(String termState) {
		this.termState = termState;
	}
}
