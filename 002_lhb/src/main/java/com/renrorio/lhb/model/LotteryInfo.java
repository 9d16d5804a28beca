/*
 * Carries one lottery record: its id, name, picture reference, date, the user name and real name,
 * and a state in two forms, a numeric code and ready-made text.
 */
package com.renrorio.lhb.model;

public class LotteryInfo {
	private String date;
	private String id;
	private String lotteryName;
	private String pic;
	/**
	 * The numeric state and stateText are set independently, and nothing here keeps them in
	 * agreement, so whoever fills one should fill the other.
	 */
	private int state;
	private String stateText;
	private String trueName;
	private String userName;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateText() {
		return stateText;
	}

	public void setStateText(String stateText) {
		this.stateText = stateText;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
