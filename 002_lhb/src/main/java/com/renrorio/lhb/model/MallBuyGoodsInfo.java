/*
 * Describes one line of a mall purchase: goods id and name, quantity, price, refund time, type and
 * buyInfo text. It is Serializable so the whole line can travel between components in serialized
 * form.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class MallBuyGoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String buyInfo;
	private String id;
	private String name;
	/**
	 * Quantity and price are separate fields and no total is stored, so any line total is computed
	 * by the caller; for example, 3 at 2.5 gives 7.5.
	 */
	private int num;
	private double price;
	private String refundsTime;
	private int type;

	public String getBuyInfo() {
		return buyInfo;
	}

	public void setBuyInfo(String buyInfo) {
		this.buyInfo = buyInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getRefundsTime() {
		return refundsTime;
	}

	public void setRefundsTime(String refundsTime) {
		this.refundsTime = refundsTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
