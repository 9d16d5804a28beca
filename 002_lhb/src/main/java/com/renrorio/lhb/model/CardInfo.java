/*
 * Holds one bank card's names, number, id and holder name as strings. It is Serializable, so it
 * can travel in an Intent or a Bundle. atime has a setter but no getter.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class CardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankFullname;
	private String bankName;
	private String cardNo;
	private String id;
	private String trueName;
	private String atime;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}
}
