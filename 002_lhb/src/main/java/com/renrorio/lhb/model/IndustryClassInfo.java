/*
 * Describes one industry class by its code, display name, detail strings and discount settings.
 * Implementing Serializable lets an instance be written out and restored whole.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class IndustryClassInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * The array is stored and returned as given, so a caller that edits it also edits this
	 * object's detail.
	 */
	private String[] detail;
	/**
	 * Held as an int rather than a boolean, and the code here gives no meaning to particular
	 * values.
	 */
	private int isDiscount;
	private double maxDiscount;
	private double minDiscount;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String[] getDetail() {
		return detail;
	}

	public void setDetail(String[] detail) {
		this.detail = detail;
	}

	public int getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}

	public double getMaxDiscount() {
		return maxDiscount;
	}

	public void setMaxDiscount(double maxDiscount) {
		this.maxDiscount = maxDiscount;
	}

	public double getMinDiscount() {
		return minDiscount;
	}

	public void setMinDiscount(double minDiscount) {
		this.minDiscount = minDiscount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
