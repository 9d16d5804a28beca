/*
 * Maps category labels to integer indexes. getIndex returns 0 both for the first label and for any
 * unmatched or null name, so a miss reads the same as BUSINESS.
 */
package com.renrorio.lhb.model;

public enum ClassType {
	BUSINESS("商旅",0),
	KITCHENWARE("厨具",1),
	DINING("餐饮",2),
	MEDICAL("健康",3),
	SALE("直销",4);
	private String name;
	private int index;

	// 构造方法
	
	private ClassType(String name, int index) {
		this.name = name;
		this.index = index;
	}
	// 普通方法
	public static int getIndex(String name) {
		int classIndex = 0;
		for (ClassType c : ClassType.values()) {
			if (c.name.equals(name)) {
				classIndex = c.index;
				break;
			}
		}
		return classIndex;
	}
}
