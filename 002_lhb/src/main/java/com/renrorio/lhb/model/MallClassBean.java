/*
 * Describes one mall category by its code, a display name and an image reference.
 */
package com.renrorio.lhb.model;

public class MallClassBean {
	private String code;
	private String img;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
