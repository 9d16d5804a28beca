/*
 * Holds a mall order: its id, name, state, amount, trasTime and a list of MallSubOrderInfo
 * entries. Amount, state and time are kept as text, so nothing here parses or totals them.
 */
package com.renrorio.lhb.model;

import java.util.List;

public class MallOrderDetail {
	private String amount;
	private String id;
	private String name;
	private String state;
	/**
	 * The same list object is stored and returned, and it stays null until set.
	 */
	private List<MallSubOrderInfo> subList;
	private String trasTime;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<MallSubOrderInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<MallSubOrderInfo> subList) {
		this.subList = subList;
	}

	public String getTrasTime() {
		return trasTime;
	}

	public void setTrasTime(String trasTime) {
		this.trasTime = trasTime;
	}
}
