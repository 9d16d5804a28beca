/*
 * Describes one goods item: its identity, pictures, price, stock, text details, several option
 * lists, postage and merchant fields, each stored and returned as is. It declares no constructor
 * and does not implement Serializable. New instances therefore have null references and 0 for
 * price, stock, postage and isUsePostage.
 */
package com.renrorio.lhb.model;

import java.util.List;

public class MallGoodsDetailBean {

	private String id;
	private String name;
	private List<String> pics;
	/**
	 * price and postage are doubles, while coinPv and amountPv are Strings. Any arithmetic that
	 * mixes them must parse the strings first.
	 */
	private double price;
	/**
	 * A plain int with no lower bound, and nothing here decrements it.
	 */
	private int stock;
	private String intro;
	private String coinPv;
	private String amountPv;
	private List<String> graphicDetail;
	private String paramerIntro;
	private List<String> freeBuyOptions;
	private List<String> freeRentOptions;
	/**
	 * Holds MallGoodsOptionBean objects, whereas freeBuyOptions and freeRentOptions hold plain
	 * strings.
	 */
	private List<MallGoodsOptionBean> paramerOptions;
	private double postage;
	private String merchantName;
	/**
	 * Defaults to 0 here, while MallBuyInfo defaults its isUsePostage to 1. Code that copies a
	 * goods detail into an order entry should set the value explicitly rather than rely on either
	 * default.
	 */
	private int isUsePostage;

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

	/**
	 * Every list getter returns the stored reference. Changes made through the list are seen by
	 * this bean and by any other holder of the same list.
	 */
	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<String> getGraphicDetail() {
		return graphicDetail;
	}

	public void setGraphicDetail(List<String> graphicDetail) {
		this.graphicDetail = graphicDetail;
	}

	public String getParamerIntro() {
		return paramerIntro;
	}

	public void setParamerIntro(String paramerIntro) {
		this.paramerIntro = paramerIntro;
	}

	public List<String> getFreeBuyOptions() {
		return freeBuyOptions;
	}

	public void setFreeBuyOptions(List<String> freeBuyOptions) {
		this.freeBuyOptions = freeBuyOptions;
	}

	public List<String> getFreeRentOptions() {
		return freeRentOptions;
	}

	public void setFreeRentOptions(List<String> freeRentOptions) {
		this.freeRentOptions = freeRentOptions;
	}

	public List<MallGoodsOptionBean> getParamerOptions() {
		return paramerOptions;
	}

	public void setParamerOptions(List<MallGoodsOptionBean> paramerOptions) {
		this.paramerOptions = paramerOptions;
	}

	public double getPostage() {
		return postage;
	}

	public void setPostage(double postage) {
		this.postage = postage;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public int getIsUsePostage() {
		return isUsePostage;
	}

	public void setIsUsePostage(int isUsePostage) {
		this.isUsePostage = isUsePostage;
	}

	public String getCoinPv() {
		return coinPv;
	}

	public void setCoinPv(String coinPv) {
		this.coinPv = coinPv;
	}

	public String getAmountPv() {
		return amountPv;
	}

	public void setAmountPv(String amountPv) {
		this.amountPv = amountPv;
	}

}
