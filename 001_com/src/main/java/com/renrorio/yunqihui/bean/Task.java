/*
 * Serializable description of one item with id, name, url, icon, size and state, all strings with
 * plain accessors. toString prints every field in declaration order, writing "null" for unset
 * ones, which makes it usable in logs.
 */
package com.renrorio.yunqihui.bean;

import java.io.Serializable;

public class Task implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String url;
	private String icon;
	private String size;
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "Task [" + "id=" + id + ", " + "name=" + name + ", " + "url=" + url + ", " + "icon=" + icon + ", " + "size=" + size + ", " + "state=" + state + "]";
	}
}
