/*
 * Bean subtype that also carries a path string, with getter and setter.
 */
package com.meldelix.gamelist;

public class PathBean extends Bean {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}
}
