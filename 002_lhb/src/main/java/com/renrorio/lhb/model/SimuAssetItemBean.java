/*
 * Names one part of an asset breakdown and gives its share as a float percent.
 */
package com.renrorio.lhb.model;

public class SimuAssetItemBean {
	private String name;
	private float percent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}
}
