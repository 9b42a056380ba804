/*
 * Plain holder of two strings, fid and f_title, with getters and setters that do no checking.
 */
package com.pritador.android.entity;

public class CityInfo {
	private String fid;
	private String f_title;
	public String getF_title() {
		return f_title;
	}
	public void setF_title(String f_title) {
		this.f_title = f_title;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
}
