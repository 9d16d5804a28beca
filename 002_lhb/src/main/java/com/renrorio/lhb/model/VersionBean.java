/*
 * Pairs a version string with a path, both kept as given.
 */
package com.renrorio.lhb.model;

public class VersionBean {
	private String path;
	private String version;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
