/*
 * Holds one offline merchant's code, display name and url as plain strings.
 */
package com.renrorio.lhb.model;

public class OfflineMerchantInfo {
	private String code;
	private String name;
	private String url;

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
