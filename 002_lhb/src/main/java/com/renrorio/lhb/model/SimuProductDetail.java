/*
 * Holds the full detail of one product: id, name, type, kind, manager, creation time, investment
 * object, fee remark, remark, minimum and remaining amounts, and total fund. It is Serializable so
 * the detail can be passed whole between components.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class SimuProductDetail implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier still read back after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String createTime;
	private String feeRemark;
	private String id;
	private String investObject;
	private String manager;
	/**
	 * minAmount and remainAmount are text, so any numeric comparison against them needs both
	 * values parsed first.
	 */
	private String minAmount;
	private String name;
	private String remainAmount;
	private String type;
	private int kind;
	private String remark;
	private String totalFund;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFeeRemark() {
		return feeRemark;
	}

	public void setFeeRemark(String feeRemark) {
		this.feeRemark = feeRemark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInvestObject() {
		return investObject;
	}

	public void setInvestObject(String investObject) {
		this.investObject = investObject;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTotalFund(String totalFund) {
		this.totalFund = totalFund;
	}
}
