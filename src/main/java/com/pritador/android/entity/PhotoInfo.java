package com.pritador.android.entity;

/**
 * A photo kept for an order: its row id, the order's id and the picture's path.
 */
public class PhotoInfo {

	private int id;
	private String orderId;
	private String picAddress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPicAddress() {
		return picAddress;
	}

	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}
}
