/*
 * Serializable bean for a user's coin balance and agent data: balances, channel numbers, agent
 * dates and counts, and three int flags. String fields are returned as set, and nothing is parsed
 * or validated.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;

public class CoinBean implements Serializable{

	/**
	 * Fixed at 1L, so saved instances survive compatible field changes. Renaming a field drops its
	 * saved value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 可用余额
	 */
	private String amountUse;
	/**
	 * 已用额度
	 */
	private String freezeCoin;
	/**
	 * 用户号
	 */
	private String coin;
	/**
	 * 代理类型（0：代理用户，1：代理商）
	 */
	private int agentType;
	/**
	 * 代理类型描述
	 */
	private String agentTypeText;
	/**
	 * 是否可以销售（1：可以，0：不可以）
	 */
	private int isSale;
	/**
	 * 代理商号
	 */
	private String channelNo;
	/**
	 * 推荐人号
	 */
	private String channelNoRecommend;
	/**
	 * 销售人号
	 */
	private String channelNoSale;
	/**
	 * Kept as a String with no format check, unlike the int flags.
	 */
	private String multiple;
	/**
	 * 代理开始时间
	 */
	private String agentBdate;
	/**
	 * 代理结束时间
	 */
	private String agentEdate;
	/**
	 * 推荐用户数量
	 */
	private String userCount;
	/**
	 * 发展代理数量
	 */
	private String agentCount;
	/**
	 * 代理商维护成本
	 */
	private String amountPersonAgent;
	/**
	 * 是否可以代理续意（1：可以 0：不可以）
	 */
	private int allowAgentRenew;

	public String getAmountUse() {
		return amountUse;
	}

	public void setAmountUse(String amountUse) {
		this.amountUse = amountUse;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getFreezeCoin() {
		return freezeCoin;
	}

	public void setFreezeCoin(String freezeCoin) {
		this.freezeCoin = freezeCoin;
	}

	/**
	 * The int flags have no range check, so values other than 0 and 1 are stored as given.
	 */
	public int getAgentType() {
		return agentType;
	}

	public void setAgentType(int agentType) {
		this.agentType = agentType;
	}

	public String getAgentTypeText() {
		return agentTypeText;
	}

	public void setAgentTypeText(String agentTypeText) {
		this.agentTypeText = agentTypeText;
	}

	public int getIsSale() {
		return isSale;
	}

	public void setIsSale(int isSale) {
		this.isSale = isSale;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	
	public String getAgentBdate() {
		return agentBdate;
	}

	public void setAgentBdate(String agentBdate) {
		this.agentBdate = agentBdate;
	}

	public String getAgentEdate() {
		return agentEdate;
	}

	public void setAgentEdate(String agentEdate) {
		this.agentEdate = agentEdate;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getChannelNoRecommend() {
		return channelNoRecommend;
	}

	public void setChannelNoRecommend(String channelNoRecommend) {
		this.channelNoRecommend = channelNoRecommend;
	}

	public String getChannelNoSale() {
		return channelNoSale;
	}

	public void setChannelNoSale(String channelNoSale) {
		this.channelNoSale = channelNoSale;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getAgentCount() {
		return agentCount;
	}

	public void setAgentCount(String agentCount) {
		this.agentCount = agentCount;
	}

	public String getAmountPersonAgent() {
		return amountPersonAgent;
	}

	public void setAmountPersonAgent(String amountPersonAgent) {
		this.amountPersonAgent = amountPersonAgent;
	}

	public int getAllowAgentRenew() {
		return allowAgentRenew;
	}

	public void setAllowAgentRenew(int allowAgentRenew) {
		this.allowAgentRenew = allowAgentRenew;
	}
}
