/*
 * Serializable holder for a merchant's name, logo, remark and three ZK values. All are strings
 * filled by setters after the no-argument constructor, which leaves them null.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

/**
 * 
 * ClassName: 线下商户支付说明信息
 */
public class OfflineMerchantPayInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String name;
	private String logo;
	/**
	 * The three ZK fields are separate text values. Nothing here picks one of them or checks their
	 * format.
	 */
	private String avilableZK;
	private String coinZK;
	private String nocardZK;
	private String remark;
	
	public OfflineMerchantPayInfo() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAvilableZK() {
		return avilableZK;
	}

	public void setAvilableZK(String avilableZK) {
		this.avilableZK = avilableZK;
	}

	public String getCoinZK() {
		return coinZK;
	}

	public void setCoinZK(String coinZK) {
		this.coinZK = coinZK;
	}

	public String getNocardZK() {
		return nocardZK;
	}

	public void setNocardZK(String nocardZK) {
		this.nocardZK = nocardZK;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
