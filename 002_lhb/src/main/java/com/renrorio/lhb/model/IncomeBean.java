/*
 * Pairs an amount string with the list of IncomeInfo entries behind it.
 */
package com.renrorio.lhb.model;

import java.util.List;

public class IncomeBean {
	private String amount;
	private List<IncomeInfo> list;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public List<IncomeInfo> getList() {
		return list;
	}

	public void setList(List<IncomeInfo> list) {
		this.list = list;
	}
}
