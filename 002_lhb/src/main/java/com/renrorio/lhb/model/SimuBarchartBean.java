/*
 * Holds one bar-chart point: a float rate and the time label it belongs to.
 */
package com.renrorio.lhb.model;

public class SimuBarchartBean {
	private float rate;
	private String time;

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
