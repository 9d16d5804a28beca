/*
 * Serializable profile for one account: identity and card fields, channel data, several balance
 * fields kept as strings, a bind flag and two int fields. Values go in through setters and come
 * out through getters unchanged, and nothing here parses a balance or ties the balances together.
 * No constructor is declared, so a fresh instance has null strings and 0 in both ints.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String account; // 账户
	private String channel; // 系统标示
	/**
	 * amountUse, amountNot, amountFreeze and the other amount fields are independent strings.
	 * Changing one never adjusts the others, so any total must be computed by callers after
	 * parsing.
	 */
	private String amountUse; // 可用
	private String amountNot; // 不可用
	private String amountGold;
	private String amountSilver;
	private String amountBaobi; // 宝币
	private String amountFreeze; // 冻结
	private String name; // 姓名
	private String cardType; // 证件类型
	private String cardNo; // 证件号码
	/**
	 * checkCard and checkCardText are set separately. The text can fall out of step with the flag
	 * unless both are updated together.
	 */
	private String checkCard; // 实名验证
	private String checkCardText; // 实名验证文字提示
	private String buyCoin; // 购买币值按钮
	private String amountYouze;
	private String channelCoinNo; // 币值系统渠道号
	/**
	 * A fresh object reads 0 here, the value the field comment uses for no. A channel therefore
	 * counts as not a distributor until this is set to 1.
	 */
	private int channelIsSale;// 渠道是否分销商，1：代表是，0：代表否
	/**
	 * Stored as an int with no range check, and it defaults to 0 like channelIsSale.
	 */
	private int agentType ; //行业类型
	
	/**
	 * These accessors come before the field they use. Java resolves fields across the whole class
	 * body, so the declaration order has no effect.
	 */
	public String getBindMpos() {
		return bindMpos;
	}

	public void setBindMpos(String bindMpos) {
		this.bindMpos = bindMpos;
	}

	/**
	 * Kept as a String, unlike the two int fields above, so it holds whatever text the caller
	 * sets.
	 */
	private String bindMpos; //是否绑定了 MPOS
	public String getBuyCoin() {
		return buyCoin;
	}

	public void setBuyCoin(String buyCoin) {
		this.buyCoin = buyCoin;
	}

	public String getAmountYouze() {
		return amountYouze;
	}

	public void setAmountYouze(String amountYouze) {
		this.amountYouze = amountYouze;
	}

	public String getChannelCoinNo() {
		return channelCoinNo;
	}

	public void setChannelCoinNo(String channelCoinNo) {
		this.channelCoinNo = channelCoinNo;
	}

	public int getChannelIsSale() {
		return channelIsSale;
	}

	public void setChannelIsSale(int channelIsSale) {
		this.channelIsSale = channelIsSale;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAmountUse() {
		return amountUse;
	}

	public void setAmountUse(String amountUse) {
		this.amountUse = amountUse;
	}

	public String getAmountNot() {
		return amountNot;
	}

	public void setAmountNot(String amountNot) {
		this.amountNot = amountNot;
	}

	public String getAmountGold() {
		return amountGold;
	}

	public void setAmountGold(String amountGold) {
		this.amountGold = amountGold;
	}

	public String getAmountSilver() {
		return amountSilver;
	}

	public void setAmountSilver(String amountSilver) {
		this.amountSilver = amountSilver;
	}

	public String getAmountFreeze() {
		return amountFreeze;
	}

	public void setAmountFreeze(String amountFreeze) {
		this.amountFreeze = amountFreeze;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCheckCard() {
		return checkCard;
	}

	public void setCheckCard(String checkCard) {
		this.checkCard = checkCard;
	}

	public String getCheckCardText() {
		return checkCardText;
	}

	public void setCheckCardText(String checkCardText) {
		this.checkCardText = checkCardText;
	}

	public String getAmountBaobi() {
		return amountBaobi;
	}

	public void setAmountBaobi(String amountBaobi) {
		this.amountBaobi = amountBaobi;
	}

	public int getAgentType() {
		return agentType;
	}

	public void setAgentType(int agentType) {
		this.agentType = agentType;
	}

}
