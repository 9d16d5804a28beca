/*
 * Bundles a coin balance as a double, a spend value as text, a list of TurntableItem objects and a
 * default selection number, with no checks between them.
 */
package com.renrorio.lhb.model;

import java.util.List;

public class TurntableDatas {
	private double coin;
	private String spend;
	private List<TurntableItem> itemList;
	/**
	 * A plain int starting at 0. Nothing here ties it to the size of itemList, even when the list
	 * is null or empty.
	 */
	private int defaultSelect;
	public double getCoin() {
		return coin;
	}
	public void setCoin(double coin) {
		this.coin = coin;
	}
	public String getSpend() {
		return spend;
	}
	public void setSpend(String spend) {
		this.spend = spend;
	}
	public List<TurntableItem> getItemList() {
		return itemList;
	}
	public void setItemList(List<TurntableItem> itemList) {
		this.itemList = itemList;
	}
	public int getDefaultSelect() {
		return defaultSelect;
	}
	public void setDefaultSelect(int defaultSelect) {
		this.defaultSelect = defaultSelect;
	}
	

}
