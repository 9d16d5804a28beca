/*
 * Describes one shopping-cart entry: goods id and name, merchant name, quantity, price, postage,
 * refund time, type and buyInfo text. Compared with MallBuyGoodsInfo, it adds merchantName and
 * postage and does not implement Serializable.
 */
package com.renrorio.lhb.model;

public class MallShopcarInfo {
	private String buyInfo;
	private String id;
	private String merchantName;
	private String name;
	/**
	 * Quantity, price and postage are separate numbers and no total is stored. If a total is built
	 * as num times price plus postage, then 2 at 9.5 with postage 6 gives 25.
	 */
	private int num;
	private double postage;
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

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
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

	public double getPostage() {
		return postage;
	}

	public void setPostage(double postage) {
		this.postage = postage;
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
