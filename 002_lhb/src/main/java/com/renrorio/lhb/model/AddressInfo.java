/*
 * Holds one delivery address plus its record id, which AddressAdapter sends as record_id when
 * deleting. It is Serializable, so it can be put in an Intent or a Bundle.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String mobile;
	private String name;
	private String zip;
	private String id;
	private String time;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * time can be set but has no getter.
	 */
	public void setTime(String time) {
		this.time = time;
	}
}
