/*
 * Groups a merchant name, a postage amount, a postage switch and a list of goods into one
 * serializable order entry, set and read through accessors.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: 商城中下订单信息
 */
public class MallBuyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String merchantName;// 商家名称
	private double postage;// 运费
	/**
	 * Starts at 1, so a fresh entry counts postage until it is set to 0. The field of the same
	 * name in MallGoodsDetailBean starts at 0 instead.
	 */
	private int isUsePostage = 1;// 是否使用运费，1：使用运费，0 不使用
	/**
	 * Null until set. Serializing this object also writes the list, which succeeds only if the
	 * list and its elements are serializable.
	 */
	private List<MallBuyGoodsInfo> goodsList;// 所有的goods

	public MallBuyInfo() {
		super();
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public double getPostage() {
		return postage;
	}

	public void setPostage(double postage) {
		this.postage = postage;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<MallBuyGoodsInfo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<MallBuyGoodsInfo> goodsList) {
		this.goodsList = goodsList;
	}

	public int getIsUsePostage() {
		return isUsePostage;
	}

	public void setIsUsePostage(int isUsePostage) {
		this.isUsePostage = isUsePostage;
	}

}
