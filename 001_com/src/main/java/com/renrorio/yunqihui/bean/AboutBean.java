/*
 * Serializable holder of an id, a logo string and intro text, with plain accessors, no validation
 * and all fields starting null.
 */
package com.renrorio.yunqihui.bean;

import java.io.Serializable;

public class AboutBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String logo;
	private String intro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
