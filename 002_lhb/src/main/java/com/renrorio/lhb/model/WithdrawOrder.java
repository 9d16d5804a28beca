/*
 * Holds one withdrawal request: account, amount, real name, card number, bank name, full bank
 * name, and the take_account and take_type values. It is Serializable so the request can be passed
 * whole between components.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class WithdrawOrder implements Serializable {

	/**
	 * Kept fixed so that serialized requests still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String account;
	private String amount;
	private String bankFullname;
	private String bankName;
	private String cardNo;
	/**
	 * take_account and take_type keep their underscored names in both fields and accessors, so
	 * renaming either one also changes getTake_account or getTake_type.
	 */
	private String take_account;
	private String take_type;
	private String trueName;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBankFullname() {
		return bankFullname;
	}

	public void setBankFullname(String bankFullname) {
		this.bankFullname = bankFullname;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getTake_account() {
		return take_account;
	}

	public void setTake_account(String take_account) {
		this.take_account = take_account;
	}

	public String getTake_type() {
		return take_type;
	}

	public void setTake_type(String take_type) {
		this.take_type = take_type;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
}
