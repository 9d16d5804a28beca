/*
 * Describes a fund manager by name and intro text, together with the list of
 * SimuFundManagerProduct items under that manager.
 */
package com.renrorio.lhb.model;

import java.util.List;

public class SimuFundManagerBean {
	private String intro;
	private String name;
	/**
	 * The product list is held by reference and is null until set.
	 */
	private List<SimuFundManagerProduct> products;
	private String productId;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SimuFundManagerProduct> getProducts() {
		return products;
	}

	public void setProducts(List<SimuFundManagerProduct> products) {
		this.products = products;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
