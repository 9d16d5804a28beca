/*
 * Pairs a numeric result code with a message.
 */
package com.renrorio.lhb.model;

public class ResultInfo {
	/**
	 * Defaults to -1, so a result whose code was never set does not read as 0.
	 */
	private int code = -1;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
