/*
 * Holds a network caching value and a stream path as one mutable pair;
 * AppDataStatic.getListInstance creates one per listChannel URL with caching 700.
 */
package com.fendelix.chanun.data;

public class LibVLCEntity {
	private int networkCaching;
	private String path;

	public LibVLCEntity(int networkCaching, String path) {
		super();
		this.networkCaching = networkCaching;
		this.path = path;
	}

	public int getNetworkCaching() {
		return networkCaching;
	}

	public void setNetworkCaching(int networkCaching) {
		this.networkCaching = networkCaching;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
