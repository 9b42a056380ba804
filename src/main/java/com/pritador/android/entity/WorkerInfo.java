package com.pritador.android.entity;

/**
 * A worker whom an order can be transferred to (the server's "workerlist").
 */
public class WorkerInfo {

	private int id;
	private String areaName;
	private String trueName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
}
