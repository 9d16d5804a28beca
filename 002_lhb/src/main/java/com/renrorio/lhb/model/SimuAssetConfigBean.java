/*
 * Describes an asset configuration at a given assetTime, with the total as text and a list of
 * SimuAssetItemBean entries, each naming a part and its percent.
 */
package com.renrorio.lhb.model;

import java.util.List;

public class SimuAssetConfigBean {
	private String assetTime;
	/**
	 * The list is stored and returned as given, and it stays null until set.
	 */
	private List<SimuAssetItemBean> items;
	private String total;
	private String productId;

	public String getAssetTime() {
		return assetTime;
	}

	public void setAssetTime(String assetTime) {
		this.assetTime = assetTime;
	}

	public List<SimuAssetItemBean> getItems() {
		return items;
	}

	public void setItems(List<SimuAssetItemBean> items) {
		this.items = items;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
