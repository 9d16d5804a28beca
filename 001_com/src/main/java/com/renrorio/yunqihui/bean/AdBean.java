/*
 * Serializable value object with six string fields and plain accessors; nothing is checked or
 * converted, so any field may be null. The fixed serialVersionUID keeps earlier serialized forms
 * readable while the field layout stays compatible.
 */
package com.renrorio.yunqihui.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String img;
	private String icon;
	private String intro;
	private String type3;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getType3() {
		return type3;
	}

	public void setType3(String type3) {
		this.type3 = type3;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
