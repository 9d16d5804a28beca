/*
 * Holds one cart line: the id, name, image path and price as strings, plus a count. It is
 * Serializable, so it can be passed in an Intent.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class GoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int num;
	private String path;
	private String pemark;
	private String price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPath() {
		return path;
	}

	public String getPemark() {
		return pemark;
	}

	public String getPrice() {
		return price;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPemark(String pemark) {
		this.pemark = pemark;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * A null price gives 0. Otherwise it returns the parsed price times num, so "2.5" with num 4
	 * gives 10.0. A price that is not a number makes parseDouble throw.
	 */
	public double getTotalPrice() {
		return price == null ? 0 : Double.parseDouble(price) * num;
	}
}
