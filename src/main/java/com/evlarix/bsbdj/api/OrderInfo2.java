package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.PickupStore;

import java.util.ArrayList;

public class OrderInfo2 implements ApiEntity {

	private String orderNo;
	private int totalCount;
	private String statusText;

	private ArrayList<PickupStore> items = new ArrayList<PickupStore>();

	public void setTotalCount(int cnt) {
		totalCount = cnt;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void addItem(PickupStore item) {
		items.add(item);
	}

	public ArrayList<PickupStore> getItems() {
		return items;
	}

}
