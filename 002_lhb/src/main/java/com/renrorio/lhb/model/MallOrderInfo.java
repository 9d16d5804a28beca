/*
 * Summarises one mall order by id, goods name, buy type, state, amount and transaction time, all
 * held as strings.
 */
package com.renrorio.lhb.model;

public class MallOrderInfo {
	/**
	 * The amount is text rather than a number, so sorting or summing orders needs parsing first;
	 * comparing the strings directly would put "10" before "9".
	 */
	private String amount;
	private String buyType;
	private String goodsName;
	private String id;
	private String state;
	private String transTime;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBuyType() {
		return buyType;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}
}
