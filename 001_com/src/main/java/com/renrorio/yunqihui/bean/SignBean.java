/*
 * Serializable record of no, name and tel strings plus a long time. The no-argument constructor
 * leaves every field unset for use with setters, and the four-argument constructor fills them in
 * that order.
 */
package com.renrorio.yunqihui.bean;

import java.io.Serializable;

public class SignBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String no;
	private String name;
	private String tel;
	private long time;

	public SignBean() {
	}

	public SignBean(String no, String name, String tel, long time) {
		this.no = no;
		this.name = name;
		this.tel = tel;
		this.time = time;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
