/*
 * Serializable record of one order: ids, creation and last-pay times, a renewal date, goods text,
 * a message and a total amount, with one getter and setter per field. Nothing here validates the
 * values or links them to each other.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class OrderInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String msg;
	private String outUserId;
	private String orderCreateTime;
	private String outOrderId;
	private String goodName;
	private String goodExplain;
	/**
	 * The only numeric field. As a double it starts at 0.0 and holds binary floating-point values,
	 * whereas every time field is a String left unparsed.
	 */
	private double totalAmount;
	/**
	 * lastPayTime and renewEdate are never compared here, so any required ordering between them
	 * and orderCreateTime is up to callers.
	 */
	private String lastPayTime;//最后支付时间
	private String renewEdate;//续约到期日

	public OrderInfo() {
		super();
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOutUserId() {
		return outUserId;
	}

	public void setOutUserId(String outUserId) {
		this.outUserId = outUserId;
	}

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}

	public String getOutOrderId() {
		return outOrderId;
	}

	public void setOutOrderId(String outOrderId) {
		this.outOrderId = outOrderId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodExplain() {
		return goodExplain;
	}

	public void setGoodExplain(String goodExplain) {
		this.goodExplain = goodExplain;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getLastPayTime() {
		return lastPayTime;
	}

	public void setLastPayTime(String lastPayTime) {
		this.lastPayTime = lastPayTime;
	}

	public String getRenewEdate() {
		return renewEdate;
	}

	public void setRenewEdate(String renewEdate) {
		this.renewEdate = renewEdate;
	}
	
	
	
}
