/*
 * Describes one product under a fund manager: name, type, rate, and a period from bDate to eDate,
 * all held as strings.
 */
package com.renrorio.lhb.model;

public class SimuFundManagerProduct {
	private String name;
	private String rate;
	private String type;
	private String bDate;
	private String eDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The accessor names keep the lower-case b and e of the fields, giving getbDate and geteDate
	 * rather than getBDate and getEDate.
	 */
	public String getbDate() {
		return bDate;
	}

	public void setbDate(String bDate) {
		this.bDate = bDate;
	}

	public String geteDate() {
		return eDate;
	}

	public void seteDate(String eDate) {
		this.eDate = eDate;
	}
}
