/*
 * Groups a server reply: a list of AccountInfo, two flags kept as strings, and the ResultInfo
 * carrying the code and message.
 */
package com.renrorio.lhb.model;

import java.util.List;

public class FinanceBean {
	private List<AccountInfo> accountsInfo;
	private String isBlackGold;
	private String isPTGold;
	private ResultInfo result;

	public List<AccountInfo> getAccountsInfo() {
		return accountsInfo;
	}

	public void setAccountsInfo(List<AccountInfo> accountsInfo) {
		this.accountsInfo = accountsInfo;
	}

	public String getIsBlackGold() {
		return isBlackGold;
	}

	public void setIsBlackGold(String isBlackGold) {
		this.isBlackGold = isBlackGold;
	}

	public String getIsPTGold() {
		return isPTGold;
	}

	public void setIsPTGold(String isPTGold) {
		this.isPTGold = isPTGold;
	}

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}
}
