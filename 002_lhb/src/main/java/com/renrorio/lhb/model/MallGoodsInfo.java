/*
 * Describes one goods item: id, name, image, intro text, price, and three boolean flags named buy,
 * freeBuy and freeRent.
 */
package com.renrorio.lhb.model;

public class MallGoodsInfo {
	private String id;
	private String img;
	private String intro;
	private double price;
	/**
	 * These three flags are independent and all false until set, so any combination can occur;
	 * their getters use the is-prefix form.
	 */
	private boolean buy;
	private boolean freeBuy;
	private boolean freeRent;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	public boolean isFreeBuy() {
		return freeBuy;
	}

	public void setFreeBuy(boolean freeBuy) {
		this.freeBuy = freeBuy;
	}

	public boolean isFreeRent() {
		return freeRent;
	}

	public void setFreeRent(boolean freeRent) {
		this.freeRent = freeRent;
	}

	public void setName(String name) {
		this.name = name;
	}
}
