/*
 * Holds a named rule text with an int type.
 */
package com.renrorio.lhb.model;

public class CostRule {
	private String name;
	private String rule;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
