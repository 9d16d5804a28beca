/*
 * Models one selectable goods option: a name, its list of allowed values, and the index of the
 * value currently picked.
 */
package com.renrorio.lhb.model;

import java.io.Serializable;
import java.util.List;

public class MallGoodsOptionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<String> values;
	/**
	 * Starts at -1, which is no index of values, so a new option has nothing picked; a pick is
	 * stored as a position in values, for example 1 for the second value.
	 */
	private int selectPosition = -1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
}
