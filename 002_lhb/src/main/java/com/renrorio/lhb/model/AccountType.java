/*
 * Maps string codes to fixed integer indexes. getIndex compares the exact strings given to the
 * constructors, in declaration order.
 */
package com.renrorio.lhb.model;

public enum AccountType {
	GOLD("gold", 0),
	SILVER("sliver", 1),
	BAIJIN("platinum", 2),
	BOJIN("ptgold", 3), // 铂金
	HEIJIN("blackgold", 4),// 黑金
	YOUZE("youze", 5),
	JHCAI("jhcai", 6),
	JHFENG("jhfeng", 7),
	JHNEMG("jhneng", 8),
	JHYING("jhying", 9),
	SIMU("fund", 10)
	;
	
	private String name;
	private int index;
	
	private AccountType(String name,int index) {
		this.name = name;
		this.index = index;
	}
	
	// 普通方法
	public static int getIndex(String name) {
		int accountIndex = -1;
		for (AccountType c : AccountType.values()) {
			if (c.name.equals(name)) {
				accountIndex = c.index;
				break;
			}
		}
		return accountIndex;
	}
}
