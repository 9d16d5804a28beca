/*
 * Holds the image reference for a single mall advertisement.
 */
package com.renrorio.lhb.model;

public class MallAdBean {
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
