/*
 * Describes one turntable entry: code, name, a numeric coin value, lotteryId, type and a message.
 */
package com.renrorio.lhb.model;

public class TurntableItem {
	private String code;
	/**
	 * coin is the only floating-point value, type is an int that is 0 until set, and every other
	 * field is text.
	 */
	private double coin;
	private String lotteryId;
	private String msg;
	private String name;
	private int type;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getCoin() {
		return coin;
	}

	public void setCoin(double coin) {
		this.coin = coin;
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
