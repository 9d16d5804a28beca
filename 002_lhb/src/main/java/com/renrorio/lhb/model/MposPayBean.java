/*
 * Carries the data for one payment: the msg and tn strings, the amount, and the matching merchant
 * number, order id, appAccessKeyId and signText.
 */
package com.renrorio.lhb.model;

public class MposPayBean {
	private String msg;
	private String tn;
	/**
	 * This is the only numeric field. Every other value is text that these setters store and
	 * return unchanged, with no validation.
	 */
	private double amount;
	private String appAccessKeyId;
	private String merchantNo;
	private String orderId;
	private String signText;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAppAccessKeyId(String appAccessKeyId) {
		this.appAccessKeyId = appAccessKeyId;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSignText(String signText) {
		this.signText = signText;
	}

	public double getAmount() {
		return amount;
	}

	public String getAppAccessKeyId() {
		return appAccessKeyId;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSignText() {
		return signText;
	}
}
